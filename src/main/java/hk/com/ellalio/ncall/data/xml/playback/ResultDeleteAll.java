/*
 * ResultBase subtype with no fields of its own; strict=false makes Simple XML ignore unmapped
 * elements.
 */
package hk.com.ellalio.ncall.data.xml.playback;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultDeleteAll extends ResultBase {

}
