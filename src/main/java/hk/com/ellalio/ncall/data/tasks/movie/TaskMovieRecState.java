/*
 * Queries the device's recording state with command 9018 over HTTP GET, parses the XML reply into
 * a ResultMovieRecState and posts it as a sticky event on the default EventBus. The command number
 * appears in both URL and getCmdId, so the two must change together. A null response posts
 * nothing.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecState;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecState extends TaskBase {
    private static final String TAG = "MovieRecState";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9018";

    @Override
    protected int getCmdId() {
        return 9018;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieRecState result = serializer.read(ResultMovieRecState.class, httpResult);
                // Sticky posting keeps the last result in the bus, so a subscriber that registers
                // later still receives it.
                EventBus.getDefault().postSticky(result);
            } catch (Exception ex) {
                postError(httpResult);
                Log.e(TAG, String.format("Parse Cmd %d result failed. [%s][source: %s]"
                        , getCmdId(), ex.getMessage(), httpResult));
            }
        }
    }

    @Override
    protected void release() {

    }
}
