/*
 * ResultBase subtype whose isSuccess override returns true whatever the parsed reply contains.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultGetFuncType extends ResultBase {

    @Override
    public boolean isSuccess() {
        return true;
    }

}
