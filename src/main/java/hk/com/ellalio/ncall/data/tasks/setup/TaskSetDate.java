/*
 * Sends the phone's current date to the device with command 3005 and posts the parsed
 * ResultSetDate reply on the default EventBus. The date is read when doWork runs, not when the
 * task is built, so a task queued earlier sends the day on which it executes.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultSetDate;

import java.util.Calendar;
import java.util.Formatter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSetDate extends TaskBase {

    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3005&str=%s";
    private static final String TAG = "SetDate";

    @Override
    protected int getCmdId() {
        return 3005;
    }

    @Override
    protected void doWork() {
        // Calendar.getInstance uses the default time zone, so the day sent is the phone's local
        // calendar day.
        Calendar calendar = Calendar.getInstance();
        Formatter date = new Formatter();
        // %tF renders the date as yyyy-MM-dd; format returns the Formatter itself, and its
        // toString supplies that text to the %s in URL, so the query ends in str= followed by the
        // dashed date.
        String url = String.format(URL, date.format("%tF", calendar));
        String httpResult = httpGet(url);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultSetDate result = serializer.read(ResultSetDate.class, httpResult);

                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // A reply that fails to parse goes to postError and the log; a null reply skips
                // this block and posts nothing.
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
