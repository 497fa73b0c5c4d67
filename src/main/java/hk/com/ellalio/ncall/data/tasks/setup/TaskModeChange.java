/*
 * Asks the device over HTTP to switch to mode 0, 1 or 2, parses the XML reply into
 * ResultModeChange and posts it on the default EventBus. The constructor checks the mode, doWork
 * puts it into the URL, and the posted result carries the requested mode back to subscribers.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultModeChange;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskModeChange extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3001&par=%d";
    private static final String TAG = "ModeChange";
    private int mMode;

    public TaskModeChange(int mode) {
        // A value outside 0 to 2 fails here, before any URL exists; InvalidParameterException is
        // an IllegalArgumentException, so callers may catch either.
        if (mode < 0 || mode > 2) {
            throw new InvalidParameterException("Parameter 'mode' should be 0(Photo), 1(Movie), or 2(Playback)");
        }
        mMode = mode;
    }

    @Override
    protected int getCmdId() {
        return 3001;
    }

    @Override
    protected void doWork() {
        // mMode fills the par placeholder, so mode 2 requests ...cmd=3001&par=2.
        String url = String.format(URL, mMode);
        String httpResult = httpGet(url);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultModeChange result = serializer.read(ResultModeChange.class, httpResult);
                // The requested mode overwrites whatever the parser put in Mode, so the event
                // reports the mode sent rather than a value read from the reply.
                result.Mode = mMode;

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // A reply that does not parse goes to postError and the log, and no result is
                // posted.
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
