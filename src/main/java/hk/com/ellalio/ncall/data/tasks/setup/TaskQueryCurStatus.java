/*
 * Sends the parameterless command 3014 and parses the XML reply into ResultQueryCurStatus, which
 * is posted on the default EventBus for subscribers to read. The task keeps no fields, so an
 * instance holds no state between runs and the URL is the same constant each time.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultQueryCurStatus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskQueryCurStatus extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3014";
    private static final String TAG = "QueryCurStatus";

    @Override
    protected int getCmdId() {
        return 3014;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        // A null reply ends the task silently, with neither a result nor an error posted.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultQueryCurStatus result = serializer.read(ResultQueryCurStatus.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // If parsing throws, the raw reply goes to postError and into the log together
                // with the command id 3014.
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
