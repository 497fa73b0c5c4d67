/*
 * Reads the battery level with command 3019, which takes no parameter. The XML reply is parsed
 * into ResultGetBatteryLevel and that object is posted on the default EventBus. When parsing
 * fails, the raw reply is passed to postError and logged.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultGetBatteryLevel;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskGetBatteryLevel extends TaskBase {

    private static final String TAG = "GetBatteryLevel";
    /**
     * The query is fixed, and its cmd value must stay equal to getCmdId's 3019.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3019";

    @Override
    protected int getCmdId() {
        return 3019;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String result = httpGet(URL);
        // A null response skips parsing and posting entirely.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultGetBatteryLevel data = null;
            try {
                data = serializer.read(ResultGetBatteryLevel.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 3019 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
