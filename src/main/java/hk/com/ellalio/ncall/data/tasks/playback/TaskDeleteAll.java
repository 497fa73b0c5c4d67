/*
 * Sends command 4004 to the device at AppSettings.NCALL_IP with a plain HTTP GET. It parses the
 * XML reply into ResultDeleteAll with Simple XML and posts it on the default EventBus, so
 * subscribers for that type receive it. A reply that cannot be parsed goes to postError instead.
 */
package hk.com.ellalio.ncall.data.tasks.playback;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.playback.ResultDeleteAll;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskDeleteAll extends TaskBase {

    private static final String TAG = "DeleteAll";
    /**
     * No parameter: the whole query is fixed, and its cmd value matches getCmdId.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=4004";

    @Override
    protected int getCmdId() {
        return 4004;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String result = httpGet(URL);
        // A null response posts nothing from this method, neither a result nor an error.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultDeleteAll data = null;
            try {
                data = serializer.read(ResultDeleteAll.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 4004 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
