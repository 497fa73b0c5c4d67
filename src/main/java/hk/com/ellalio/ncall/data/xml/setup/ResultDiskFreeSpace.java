/*
 * Reads the Value element into a long and returns it either raw or formatted through
 * Functions.getHumanReadableSize.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.core.Functions;
import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultDiskFreeSpace extends ResultBase {

    /**
     * Required by default, so a reply without Value fails to deserialize.
     */
    @Element(name = "Value")
    private long mDiskFreeSpace;

    public long getDiskFreeSpace() {
        return mDiskFreeSpace;
    }

    public String getHumanReadableSize() {
        return Functions.getHumanReadableSize(mDiskFreeSpace);
    }

}
