/*
 * Sends a recording resolution mode to the device and posts the parsed reply on the default
 * EventBus. The constructor accepts only 0, 1 or 2, the three positions SetupResolution offers.
 * doWork puts the mode into the request, parses the XML reply into ResultMovieRecSize with Simple
 * XML and posts it. When parsing throws, it calls postError with the raw text and logs it.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecSize;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Sets the recording resolution mode, sent as par.
 */
public class TaskMovieRecSize extends TaskBase {
    private static final String TAG = "MovieRecSize";
    /**
     * cmd 2002 is also the config key that SetupResolution uses and must match getCmdId; mode 1
     * gives par=1.
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2002&par=%d";

    private int mRecSizeMode;

    public TaskMovieRecSize(int recSizeMode) {
        // Out-of-range values throw before a request is made, as the message lists.
        if (recSizeMode < 0 || recSizeMode > 2)
            throw new InvalidParameterException("Parameter 'recSizeMode' should be 0(1080P), 1(720P), or 2(VGA)");
        mRecSizeMode = recSizeMode;
    }

    @Override
    protected int getCmdId() {
        return 2002;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(String.format(URL, mRecSizeMode));
        // Nothing is posted when the reply is null.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieRecSize result = serializer.read(ResultMovieRecSize.class, httpResult);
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
