/*
 * Plain ResultBase subtype; strict=false makes unmapped XML elements harmless.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultHDMI extends ResultBase {

}
