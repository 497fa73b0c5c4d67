/*
 * Fetches the device's file listing with command 3015, parses the XML into ResultFileList and
 * posts it on the default EventBus. Its File entries are what TaskDeleteOne takes to delete a
 * single file. A reply that cannot be parsed goes to postError and is logged.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultFileList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFileList extends TaskBase {

    private static final String TAG = "FileList";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=3015";

    @Override
    protected int getCmdId() {
        return 3015;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        String result = httpGet(URL);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultFileList data = null;
            try {
                // Persister.read throws on XML that does not match ResultFileList, and that lands
                // in the catch below instead of being posted.
                data = serializer.read(ResultFileList.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 3015 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
