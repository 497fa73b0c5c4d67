/*
 * Turns the low-battery LED on or off through command 9016, using par 1 for on and 0 for off. The
 * XML reply is parsed into ResultLowBatteryLED and posted on the default EventBus. A reply that
 * fails to parse goes to postError and is logged with the raw text.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultLowBatteryLED;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskLowBatteryLED extends TaskBase {

    private static final String TAG = "LowBatteryLED";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9016&par=%d";

    private boolean mIsOn;

    public TaskLowBatteryLED(boolean isOn) {
        mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        return 9016;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        // For example, mIsOn true builds ...&cmd=9016&par=1.
        String url = String.format(URL, mIsOn?1:0);
        String result = httpGet(url);
        // Parsing and posting happen only for a non-null response; a null response ends the task
        // without a post.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultLowBatteryLED data = null;
            try {
                data = serializer.read(ResultLowBatteryLED.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9016 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
