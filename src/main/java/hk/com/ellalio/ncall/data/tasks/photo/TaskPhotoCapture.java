/*
 * Starts or stops photo capture with command 1001, sending par 1 for true and 0 for false, then
 * parses the XML reply into a ResultPhotoCapture and posts it on the default EventBus.
 */
package hk.com.ellalio.ncall.data.tasks.photo;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoCapture;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskPhotoCapture extends TaskBase {
    private static final String TAG = "PhotoCapture";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1001&par=%d";

    private boolean mIsStart;

    public TaskPhotoCapture(boolean isStart) {
        mIsStart = isStart;
    }

    @Override
    protected int getCmdId() {
        return 1001;
    }

    @Override
    protected void doWork() {
        String httpResult = httpGet(String.format(URL, mIsStart ? 1 : 0));
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultPhotoCapture result = serializer.read(ResultPhotoCapture.class, httpResult);
                // The requested flag is written onto the parsed result, so subscribers see whether
                // this reply belongs to a start or a stop request.
                result.isCapturing = mIsStart;
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                postError(httpResult);
                // Unlike the other tasks, this log line omits the raw response, though the
                // response still reaches postError.
                Log.e(TAG, String.format("Parse Cmd %d result failed. [%s]", getCmdId(), ex.getMessage()));
            }
        }
    }

    @Override
    protected void release() {

    }
}
