/*
 * Reads the device's mode status with command 9300, which takes no parameter. The XML reply is
 * parsed into ResultGetModeStatus and posted on the default EventBus. A reply that fails to parse
 * is passed to postError and logged.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultGetModeStatus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskGetModeStatus extends TaskBase {

    private static final String TAG = "GetFuncType";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9300";

    @Override
    protected int getCmdId() {
        return 9300;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String result = httpGet(URL);
        // A null response leads to no post at all from this method.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultGetModeStatus data = null;
            try {
                // On success, subscribers receive the parsed object, not the raw text.
                data = serializer.read(ResultGetModeStatus.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9300 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
