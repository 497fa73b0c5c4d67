/*
 * Starts or stops movie recording with command 2001, parses the XML reply into a ResultMovieRecord
 * and posts it on the default EventBus. A null response posts nothing.
 */
package hk.com.ellalio.ncall.data.tasks.movie;

import android.util.Log;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.tasks.TaskBase;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecord;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskMovieRecord extends TaskBase {
    private static final String TAG = "MovieRecord";
    private static final String URL = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2001&par=%d";

    private boolean mIsStart;

    public TaskMovieRecord(boolean isStart) {
        mIsStart = isStart;
    }

    @Override
    protected int getCmdId() {
        return 2001;
    }

    @Override
    protected void doWork() {
        // True becomes par=1 and false becomes par=0.
        String httpResult = httpGet(String.format(URL, mIsStart ? 1 : 0));
        if (httpResult != null) {
            Serializer serializer = new Persister();
            try {
                ResultMovieRecord result = serializer.read(ResultMovieRecord.class, httpResult);
                // Stamps the requested direction onto the parsed result so subscribers can tell a
                // start reply from a stop reply.
                result.isStart = mIsStart;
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
