/*
 * ResultBase subtype with a public, unannotated int Mode; strict=false ignores extra elements.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultModeChange extends ResultBase {

    public int Mode;

}
