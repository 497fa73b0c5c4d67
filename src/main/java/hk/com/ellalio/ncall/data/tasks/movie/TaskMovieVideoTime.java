/*
 * Sets the recorded clip length mode with command 9004, passing the mode as par, then parses the
 * XML reply into a ResultMovieVideoTime and posts it on the default EventBus. The constructor
 * validates the mode, so doWork can format it directly. A null response posts nothing.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieVideoTime;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieVideoTime extends TaskBase {
    private static final String TAG = "MovieVideoTime";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9004&par=%d";

    private int mVideoTimeMode;

    /**
     * Accepts only 0, 1 or 2, which the exception message maps to 5, 10 and 15 minutes; 3 throws
     * InvalidParameterException at construction.
     */
    public TaskMovieVideoTime(int videoTimeMode) {
        if (videoTimeMode < 0 || videoTimeMode > 2)
            throw new InvalidParameterException("Parameter 'videoTimeMode' should be 0(5min), 1(10min), 2(15min)");
        mVideoTimeMode = videoTimeMode;
    }

    @Override
    protected int getCmdId() {
        return 9004;
    }

    @Override
    protected void doWork() {
        // Mode 1 produces ...&cmd=9004&par=1.
        String httpResult = httpGet(String.format(URL, mVideoTimeMode));
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieVideoTime result = serializer.read(ResultMovieVideoTime.class, httpResult);
                EventBus.getDefault().post(result);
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
