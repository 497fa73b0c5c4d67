/*
 * Queries the device's free picture count with command 1003 over a parameterless GET, parses the
 * XML reply into a ResultFreePicNum and posts it on the default EventBus.
 */
package hk.com.ellalio.ncall.data.tasks.photo;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.photo.ResultFreePicNum;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFreePicNum extends TaskBase {
    private static final String TAG = "FreePicNum";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1003";

    @Override
    protected int getCmdId() {
        return 1003;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(URL);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            // Any exception from Persister.read, such as a reply that does not match the
            // ResultFreePicNum mapping, leads to postError with the raw text and a log entry
            // instead of a post.
            try {
                ResultFreePicNum result = serializer.read(ResultFreePicNum.class, httpResult);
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
