/*
 * Sends a recording quality mode to the device and posts the parsed reply on the default EventBus.
 * The constructor accepts only 0, 1 or 2, which matches the three positions SetupQuality offers.
 * doWork sends the mode as par, reads the XML reply into ResultMovieQuality with Simple XML and
 * posts it. On a parse failure it calls postError with the raw reply and logs it.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieQuality;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Sets the recording quality mode, sent as par.
 */
public class TaskMovieQuality extends TaskBase {
    private static final String TAG = "MovieQuality";
    /**
     * Mode 2, for example, gives par=2; cmd 2013 must match getCmdId.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2013&par=%d";

    private int mQualityMode;

    public TaskMovieQuality(int qualityMode) {
        // Out-of-range values throw before a request is made, as the message lists.
        if (qualityMode < 0 || qualityMode > 2)
            throw new InvalidParameterException("Parameter 'qualityMode' should be 0(fine), 1(normal), or 2(economy)");
        mQualityMode = qualityMode;
    }

    @Override
    protected int getCmdId() {
        return 2013;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(String.format(URL, mQualityMode));
        // A null reply ends the work with nothing posted.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieQuality result = serializer.read(ResultMovieQuality.class, httpResult);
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
