/*
 * Sends command 9112 to the device over HTTP, with par set from the flag given at construction.
 * doWork fills the URL, calls httpGet, and reads the reply with Simple XML into a
 * ResultMovieAudio. It then posts the result on the default EventBus for whichever screens
 * subscribe to it. getCmdId gives the number that the failure log shows.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieAudio;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Turns audio recording on or off; par is 1 for on and 0 for off.
 */
public class TaskMovieAudio extends TaskBase {
    private static final String TAG = "MovieAudio";
    /**
     * The %d is filled by doWork: a task built with true requests "...cmd=9112&par=1".
     */
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9112&par=%d";

    private boolean mIsOn;

    public TaskMovieAudio(boolean isOn) {
        mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        // Kept equal to the cmd in URL so the logged id matches the request sent.
        return 9112;
    }

    @Override
    protected void doWork() {
        // The boolean maps to exactly 1 or 0, so no other par value can be sent.
        String httpResult = httpGet(String.format(URL, mIsOn ? 1 : 0));
        // A null reply posts nothing. A parse failure posts the raw text as an error.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieAudio result = serializer.read(ResultMovieAudio.class, httpResult);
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
