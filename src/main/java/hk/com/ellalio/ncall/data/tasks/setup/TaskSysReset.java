/*
 * Sends the parameterless command 3011 and posts the reply, parsed into ResultSysReset, on the
 * default EventBus. The task takes no input and keeps no fields, so running it sends the same
 * constant URL each time.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultSysReset;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSysReset extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3011";
    private static final String TAG = "SysReset";

    @Override
    protected int getCmdId() {
        return 3011;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        // Without a reply nothing is posted, so subscribers waiting for ResultSysReset receive no
        // event from this run.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultSysReset result = serializer.read(ResultSysReset.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // A reply that cannot be parsed is handed to postError and logged with its full
                // text.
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
