/*
 * Asks the device for its recording time with command 2016, a plain GET without parameters, parses
 * the XML reply into a ResultMovieRecordingTime and posts it on the default EventBus as an
 * ordinary, non-sticky event.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecordingTime;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecordingTime extends TaskBase {
    private static final String TAG = "MovieRecordingTime";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2016";

    @Override
    protected int getCmdId() {
        return 2016;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieRecordingTime result = serializer.read(ResultMovieRecordingTime.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // On a parse failure, the raw response goes to postError and is also logged with
                // the command number and exception message; a null response reaches neither
                // branch.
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
