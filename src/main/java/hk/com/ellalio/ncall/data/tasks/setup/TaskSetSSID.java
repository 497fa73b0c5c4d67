/*
 * Sends a new network name to the device with command 3003 and posts the parsed ResultSetSSID
 * reply on the default EventBus. The constructor rejects missing input, doWork percent-encodes the
 * stored name into the str parameter, and a reply that cannot be parsed is reported through
 * postError instead of an event.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultSetSSID;

import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskSetSSID extends TaskBase {
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3003&str=%s";
    private static final String TAG = "SetSSID";

    /**
     * Set only by the constructor, which rejects null and empty names.
     */
    private String mSSID;

    public TaskSetSSID(String ssid) {
        // TextUtils.isEmpty covers both null and "", so either throws InvalidParameterException
        // before a task exists.
        if (TextUtils.isEmpty(ssid)) {
            throw new InvalidParameterException("Parameter 'ssid' cannot be null or empty string");
        }
        mSSID = ssid;
    }

    @Override
    protected int getCmdId() {
        return 3003;
    }

    @Override
    protected void doWork() {
        // The SSID is percent-encoded into str, so any character reaches the device as typed.
        String url = String.format(URL, Uri.encode(mSSID));
        // After Uri.encode, "Cafe #1" becomes Cafe%20%231, so the space and the # stay inside the
        // str value instead of breaking the query.
        String httpResult = httpGet(url);
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultSetSSID result = serializer.read(ResultSetSSID.class, httpResult);
                EventBus.getDefault().post(result);
            } catch (Exception ex) {
                // On a parse failure the raw reply goes to postError and the log, with command id
                // 3003, and nothing is posted.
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
