/*
 * Sends a G-sensor sensitivity from 0 to 3 to the device and posts the parsed reply on the default
 * EventBus. The constructor checks the range, so any task that is built holds a valid mode. doWork
 * puts that mode into the request, parses the XML reply into ResultMovieGSensor with Simple XML
 * and posts it. If parsing throws, it hands the raw text to postError and logs it.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieGSensor;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Sets the G-sensor sensitivity, sent as par.
 */
public class TaskMovieGSensor extends TaskBase {
    private static final String TAG = "MovieGSensor";
    /**
     * cmd 2011 must stay equal to getCmdId, which the failure log reports.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2011&par=%d";

    private int mGSensorMode;

    public TaskMovieGSensor(int gSensorMode) {
        // Out-of-range values throw before a request is made, as the message lists.
        if (gSensorMode < 0 || gSensorMode > 3)
            throw new InvalidParameterException("Parameter 'gSensorMode' should be 0 to 3");
        mGSensorMode = gSensorMode;
    }

    @Override
    protected int getCmdId() {
        return 2011;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(String.format(URL, mGSensorMode));
        // A null reply ends the work and nothing is posted.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieGSensor result = serializer.read(ResultMovieGSensor.class, httpResult);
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
