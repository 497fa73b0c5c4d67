/*
 * Sends command 3001 with par fixed at 1, the same request TaskModeChange builds for mode 1, and
 * posts the reply, parsed into ResultVideoContinuePlay, on the default EventBus. Because the event
 * class differs from ResultModeChange, subscribers can pick this reply by its type.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultVideoContinuePlay;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskVideoContinuePlay extends TaskBase {
    /**
     * The parameter is fixed in the URL, so this task needs no constructor argument.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3001&par=1";
    private static final String TAG = "VideoContinuePlay";

    @Override
    protected int getCmdId() {
        return 3001;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultVideoContinuePlay result = serializer.read(ResultVideoContinuePlay.class, httpResult);
                // Mode is set to 1 to match the par in URL, overwriting whatever the parser left
                // there.
                result.Mode = 1;
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                // The log text names the task, because getCmdId returns 3001, the same id that
                // TaskModeChange logs.
                Log.e(TAG, String.format("Parse Cmd %d (Video Continue Play) result failed. [%s][source: %s]",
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
