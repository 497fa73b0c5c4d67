/*
 * Queries the device with command 9008, which takes no parameter, and turns the XML reply into
 * ResultMoviePreRecState. The result is posted as a sticky event. The greenrobot EventBus keeps
 * the latest sticky event of that type and hands it to subscribers that register later, so a
 * screen opened after the query still receives the state.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMoviePreRecState;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMoviePreRecState extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9008";
    private static final String TAG = "MoviePreRecState";

    @Override
    protected int getCmdId() {
        return 9008;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        // A null reply ends the task without posting anything.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMoviePreRecState result = serializer.read(ResultMoviePreRecState.class, httpResult);
                EventBus.getDefault().postSticky(result);
            } catch (Exception ex) {
                // On a parse failure the raw reply goes to postError and the log, and postSticky
                // is not called, so the previously kept sticky event stays as it was.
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
