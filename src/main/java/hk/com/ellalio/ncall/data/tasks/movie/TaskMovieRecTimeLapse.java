/*
 * Sets the device's time-lapse recording mode with command 9003, sending the mode as the par query
 * value, then parses the XML reply into a ResultMovieRecTimeLapse and posts it on the default
 * EventBus. The constructor checks the mode once, and doWork then uses it unchanged. When the
 * request yields null, nothing is posted.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecTimeLapse;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecTimeLapse extends TaskBase {
    private static final String TAG = "MovieRecTimeLapse";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9003&par=%d";

    private int mRecTimeLapseMode;

    /**
     * Accepts only 0 to 6, the range spelled out in the exception message; 7 or -1, for example,
     * throws InvalidParameterException before any request is made.
     */
    public TaskMovieRecTimeLapse(int recTimeLapseMode) {
        if (recTimeLapseMode < 0 || recTimeLapseMode > 6)
            throw new InvalidParameterException("Parameter 'recTimeLapseMode' should be 0(off), 1(1sec), 2(2sec), 3(5sec), 4(10sec), 5(30sec), or 6(60sec)");
        mRecTimeLapseMode = recTimeLapseMode;
    }

    @Override
    protected int getCmdId() {
        return 9003;
    }

    @Override
    protected void doWork() {
        // The %d placeholder receives the mode, so mode 3 yields ...&cmd=9003&par=3.
        String httpResult = httpGet(String.format(URL, mRecTimeLapseMode));
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieRecTimeLapse result = serializer.read(ResultMovieRecTimeLapse.class, httpResult);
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
