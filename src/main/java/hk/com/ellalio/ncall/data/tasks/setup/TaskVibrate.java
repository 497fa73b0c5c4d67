/*
 * Turns a device setting on or off with command 9015, sending par=1 or par=0, then parses the XML
 * reply into ResultVibrate and posts it on the default EventBus. The flag is fixed in the
 * constructor, so switching the other way needs a new task.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultVibrate;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskVibrate extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9015&par=%d";
    private static final String TAG = "Vibrate";

    private boolean mIsOn;

    public TaskVibrate(boolean isOn) {
        mIsOn = isOn;
    }

    @Override
    protected int getCmdId() {
        return 9015;
    }

    @Override
    protected void doWork() {
        // The boolean is mapped to the integer the URL expects: new TaskVibrate(false) requests
        // ...cmd=9015&par=0.
        String url = String.format(URL, mIsOn ? 1 : 0);
        String httpResult = httpGet(url);
        // A null reply posts nothing.
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultVibrate result = serializer.read(ResultVibrate.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // Parse failures are reported through postError with the raw reply and logged with
                // command id 9015.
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
