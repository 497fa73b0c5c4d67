/*
 * Sets the device's auto power-off mode through command 3007, passing the mode number as par. The
 * XML reply is parsed into ResultAutoPowerOff and posted on the default EventBus. A reply that
 * cannot be parsed is handed to postError.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultAutoPowerOff;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskAutoPowerOff extends TaskBase {

    private static final String TAG = "AutoPowerOff";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3007&par=%d";

    private int mAutoPowerOffMode;

    /**
     * Only 0 to 4 are accepted, as the message lists them: 0 off, 1 three minutes, 2 five, 3 ten,
     * 4 now. Any other value fails here, before any request is made.
     */
    public TaskAutoPowerOff(int autoPowerOffMode) {
        if (autoPowerOffMode < 0 || autoPowerOffMode > 4) {
            throw new InvalidParameterException("Parameter 'autoPowerOffMode' should be 0(off), 1(3min), 2(5min), 3(10min), 4(now)");
        }
        mAutoPowerOffMode = autoPowerOffMode;
    }

    @Override
    protected int getCmdId() {
        return 3007;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        // The mode goes into par unchanged, so mode 2 gives ...&cmd=3007&par=2.
        String url = String.format(URL, mAutoPowerOffMode);
        String result = httpGet(url);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultAutoPowerOff data = null;
            try {
                data = serializer.read(ResultAutoPowerOff.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 3007 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
