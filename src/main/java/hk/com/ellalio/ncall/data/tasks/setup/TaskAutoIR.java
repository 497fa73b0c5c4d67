/*
 * Switches the device's auto-IR setting on or off by sending command 9022 with par set to 1 or 0.
 * The XML reply is parsed into ResultAutoIR and posted on the default EventBus. A reply that fails
 * to parse is passed to postError and logged.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultAutoIR;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskAutoIR extends TaskBase {

    private static final String TAG = "AutoIR";
    /**
     * doWork fills %d with 1 when mIsOn is true and 0 when it is false, for example
     * ...&cmd=9022&par=1.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9022&par=%d";

    private boolean mIsOn;

    public TaskAutoIR(boolean bIsOn) {
        mIsOn = bIsOn;
    }

    @Override
    protected int getCmdId() {
        return 9022;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String url = String.format(URL, mIsOn ? 1 : 0);
        String result = httpGet(url);
        // Nothing is posted when the response is null.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultAutoIR data = null;
            try {
                data = serializer.read(ResultAutoIR.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9022 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
