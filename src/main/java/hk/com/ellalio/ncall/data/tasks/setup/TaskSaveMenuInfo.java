/*
 * Sends the parameterless command 3021 and posts the XML reply, parsed into ResultSaveMenuInfo, on
 * the default EventBus. The task takes no input and keeps no fields, so the request is the
 * constant URL each time it runs.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultSaveMenuInfo;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSaveMenuInfo extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3021";
    private static final String TAG = "SaveMenuInfo";

    @Override
    protected int getCmdId() {
        return 3021;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        // A null reply ends the task without an event.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultSaveMenuInfo result = serializer.read(ResultSaveMenuInfo.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // When the reply cannot be read as ResultSaveMenuInfo, the raw text goes to
                // postError and the log, and no result is posted.
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd %d result failed. [%s][source: %s]",
                        getCmdId(),
                        ex.getMessage(),
                        httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
