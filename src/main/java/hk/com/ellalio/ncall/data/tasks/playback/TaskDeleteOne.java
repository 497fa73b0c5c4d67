/*
 * Asks the device to delete a single file by sending command 4003 with the file's path as the str
 * parameter. The XML reply is parsed into ResultDeleteOne, the File given to the constructor is
 * attached to it, and the result is posted on the default EventBus so subscribers can tell which
 * entry the reply refers to. A reply that cannot be parsed goes to postError.
 */
package hk.com.ellalio.ncall.data.tasks.playback;

import android.net.Uri;
import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.playback.ResultDeleteOne;
import hk.com.ellalio.ncall.data.xml.setup.ResultFileList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskDeleteOne extends TaskBase {

    private static final String TAG = "DeleteOne";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=4003";

    private ResultFileList.File mFile;
    private String mPath;

    public TaskDeleteOne(ResultFileList.File file) {

        if (file == null) {
            throw new IllegalArgumentException("Parameter 'file' cannot be null");
        }
        mFile = file;
        // Converts the path to device form: forward slashes become backslashes and an A: prefix is
        // added, so /DCIM/clip.mp4 becomes A:\DCIM\clip.mp4.
        mPath = String.format("A:%s", file.getFilePath().replace("/", "\\"));
    }

    @Override
    protected int getCmdId() {
        return 4003;
    }

    @Override
    protected void release() {
        mFile = null;
    }

    @Override
    protected void doWork() {
        // appendQueryParameter percent-encodes the path, so characters such as the colon and
        // backslashes are escaped in the request URL.
        String url = Uri.parse(URL).buildUpon()
                .appendQueryParameter("str", mPath)
                .build()
                .toString();
        String result = httpGet(url);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultDeleteOne data = null;
            try {
                data = serializer.read(ResultDeleteOne.class, result);
                // Set after parsing so the posted result carries the File passed to the
                // constructor; release clears mFile, so after release this would store null.
                data.file = mFile;
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 4003 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
