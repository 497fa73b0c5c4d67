/*
 * Fetches the device's disk free-space result with command 3017, which takes no parameter. The XML
 * reply is parsed into ResultDiskFreeSpace and posted on the default EventBus for subscribers. A
 * reply that fails to parse is passed to postError and logged with its raw text.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultDiskFreeSpace;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskDiskFreeSpace extends TaskBase {

    private static final String TAG = "DiskFreeSpace";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3017";

    @Override
    protected int getCmdId() {
        return 3017;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String result = httpGet(URL);
        // Only a non-null response is parsed; a null response leads to no post from this method.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultDiskFreeSpace data = null;
            try {
                data = serializer.read(ResultDiskFreeSpace.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 3017 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
