/*
 * Reads the required Value element as an int and returns it unchanged from getBatteryLevel;
 * strict=false ignores other elements.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultGetBatteryLevel extends ResultBase {

    @Element(name = "Value")
    private int mBatteryLevel;

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

}
