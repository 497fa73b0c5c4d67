/*
 * Reads back the function type with command 9021; the setter is TaskFuncType's command 9020. The
 * XML reply is parsed into ResultGetFuncType and posted on the default EventBus. A reply that
 * cannot be parsed is handed to postError and logged.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultGetFuncType;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskGetFuncType extends TaskBase {

    private static final String TAG = "GetFuncType";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9021";

    @Override
    protected int getCmdId() {
        return 9021;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String result = httpGet(URL);
        // Only a non-null response is parsed; otherwise the method returns without posting
        // anything.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultGetFuncType data = null;
            try {
                // Any exception thrown by read sends the raw reply to the catch below.
                data = serializer.read(ResultGetFuncType.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9021 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
