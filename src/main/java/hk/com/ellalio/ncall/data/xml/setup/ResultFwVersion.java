/*
 * ResultBase subtype reading the required String element into mVersion, which getVersion returns
 * unchanged.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultFwVersion extends ResultBase {

    @Element(name = "String")
    private String mVersion;

    public String getVersion() {
        return mVersion;
    }

}
