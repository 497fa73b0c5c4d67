/*
 * Sends the parameterless command 3002, parses the XML reply into ResultQueryStatus and posts it
 * on the default EventBus. Only the reply carries information; the task has no fields of its own,
 * so repeated runs send an identical request.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultQueryStatus;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskQueryStatus extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3002";
    private static final String TAG = "QueryStatus";

    @Override
    protected int getCmdId() {
        return 3002;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        // Without a reply the method returns having posted nothing.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultQueryStatus result = serializer.read(ResultQueryStatus.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // A reply the Simple XML Persister cannot map onto ResultQueryStatus is passed to
                // postError and logged with its full text.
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
