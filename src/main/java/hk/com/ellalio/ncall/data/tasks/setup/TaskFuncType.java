/*
 * Sets the device's function type through command 9020, sending par 1 when mIsPro is true and 0
 * otherwise. The XML reply is parsed into ResultFuncType and posted on the default EventBus.
 * TaskGetFuncType reads the value back with command 9021.
 */
package hk.com.ellalio.ncall.data.tasks.setup;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultFuncType;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskFuncType extends TaskBase {

    private static final String TAG = "FuncType";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=9020&par=%d";

    private boolean mIsPro;

    public TaskFuncType(boolean isPro) {
        mIsPro = isPro;
    }

    @Override
    protected int getCmdId() {
        return 9020;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doWork() {
        // For example, isPro true builds ...&cmd=9020&par=1.
        String url = String.format(URL, mIsPro?1:0);
        String result = httpGet(url);
        if (result != null) {
            // parse xml
            Serializer serializer = new Persister();
            ResultFuncType data = null;
            // On a parse exception, the raw reply goes to postError and the log instead of the
            // EventBus.
            try {
                data = serializer.read(ResultFuncType.class, result);
                EventBus.getDefault().post(data);
            } catch (Exception e) {
                postError(result);
                Log.e(TAG, String.format("Parse Cmd 9020 result failed. [%s][source: %s]", e.getMessage(), result));
            }
        }
    }
}
