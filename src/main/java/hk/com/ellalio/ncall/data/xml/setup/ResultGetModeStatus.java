/*
 * Reads the Value int and maps it by ordinal position to a ModeStatus constant.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultGetModeStatus extends ResultBase {

    public enum ModeStatus {
        VideoMode,
        VideoRecording,
        VideoTimeLapse,
        PhotoMode,
        PhotoShooting
    }

    /**
     * Cached copy of values(), filled lazily on the first getModeStatus call.
     */
    private static ModeStatus[] sStatus;

    @Element(name = "Value")
    private int mValue;

    public int getValue() {
        return mValue;
    }

    public ModeStatus getModeStatus() {
        if (sStatus == null) {
            sStatus = ModeStatus.values();
        }
        // Out-of-range values give null; for example 3 gives PhotoMode, while 5 or -1 gives null.
        return  (mValue >= 0 && mValue < sStatus.length) ? sStatus[mValue] : null;
    }

}
