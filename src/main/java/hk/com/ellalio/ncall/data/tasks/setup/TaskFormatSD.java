/*
 * Drives the format-SD command 3010, sending par 1 when mIsFormat is true and 0 otherwise. The XML
 * reply is parsed into ResultFormatSD and posted on the default EventBus. A reply that fails to
 * parse is handed to postError and logged.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultFormatSD;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFormatSD extends TaskBase {

    private static final String TAG = "FormatSD";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3010&par=%d";

    private boolean mIsFormat;

    public TaskFormatSD(boolean isFormat) {
        mIsFormat = isFormat;
    }

    @Override
    protected int getCmdId() {
        return 3010;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        // A false flag still sends the request, only with par=0, for example ...&cmd=3010&par=0.
        String url = String.format(URL, mIsFormat?1:0);
        String result = httpGet(url);
        // On a null response, no result and no error are posted here.
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultFormatSD data = null;
            try {
                data = serializer.read(ResultFormatSD.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 3010 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
