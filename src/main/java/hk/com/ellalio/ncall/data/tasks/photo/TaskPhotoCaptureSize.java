/*
 * Selects the photo capture size with command 1002, sending the size mode as par, then parses the
 * XML reply into a ResultPhotoCaptureSize and posts it on the default EventBus. Validation happens
 * in the constructor, so every instance carries 0 or 1 and doWork needs no further check.
 */
package hk.com.ellalio.ncall.data.tasks.photo;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoCaptureSize;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskPhotoCaptureSize extends TaskBase {
    private static final String TAG = "PhotoCaptureSize";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1002&par=%d";

    private int mImgSizeMode;

    /**
     * Only 0 or 1 pass, which the exception message labels 12M and 5M; any other value, such as 2,
     * throws InvalidParameterException.
     */
    public TaskPhotoCaptureSize(int imgSizeMode) {
        if (imgSizeMode != 0 && imgSizeMode != 1)
            throw new InvalidParameterException("Parameter 'imgSizeMode' should be 0(12M) or 1(5M)");
        mImgSizeMode = imgSizeMode;
    }

    @Override
    protected int getCmdId() {
        return 1002;
    }

    @Override
    protected void doWork() {
        // Mode 1 yields ...&cmd=1002&par=1; a null response skips parsing.
        String httpResult = httpGet(String.format(URL, mImgSizeMode));
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultPhotoCaptureSize result = serializer.read(ResultPhotoCaptureSize.class, httpResult);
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
