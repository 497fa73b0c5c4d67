/*
 * Sends the phone's current time of day to the device with command 3006 and posts the parsed
 * ResultSetTime reply on the default EventBus. The time is read inside doWork, so it reflects the
 * moment the task runs, not when it was created.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultSetTime;

import java.util.Calendar;
import java.util.Formatter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSetTime extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3006&str=%s";
    private static final String TAG = "SetTime";

    @Override
    protected int getCmdId() {
        return 3006;
    }

    @Override
    protected void doWork() {
        // Calendar.getInstance uses the default time zone, so the clock sent is the phone's local
        // time.
        Calendar calendar = Calendar.getInstance();
        Formatter time = new Formatter();
        // %1$ makes all three fields read the same calendar argument; tH, tM and tS give two-digit
        // 24-hour values, so 9:05:07 in the evening is sent as str=21:05:07, with the colons left
        // unencoded.
        String url = String.format(URL, time.format("%1$tH:%1$tM:%1$tS", calendar));
        String httpResult = httpGet(url);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultSetTime result = serializer.read(ResultSetTime.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // A reply that does not parse goes to postError and the log; a null reply skips
                // the block and posts nothing.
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
