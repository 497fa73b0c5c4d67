/*
 * Base for device command tasks. exec hands the task to the shared TaskExecutor, whose thread
 * calls run, which calls the subclass's doWork and then release. Subclasses supply the work, the
 * command id and the cleanup. They use httpGet to fetch a response body and postError to report
 * failure on the EventBus.
 */
package hk.com.ellalio.ncall.data.tasks;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.data.TaskExecutor;
import hk.com.ellalio.ncall.data.xml.ResultError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class TaskBase implements Runnable{
    private final static String TAG = "TaskBase";

    /**
     * release runs only when doWork returns normally. An exception from doWork skips it.
     */
    @Override
    public void run() {
        doWork();
        release();
    }

    protected abstract void doWork();
    protected abstract int getCmdId();

    public void exec(){
        TaskExecutor.instance().exec(this);
    }

    /**
     * Posts exactly one ResultError. It is parsed from the device's error XML when possible.
     * Otherwise it is a bare one carrying getCmdId, both for null or empty input and for XML that
     * fails to parse.
     */
    protected void postError(String errorXml){
        if(TextUtils.isEmpty(errorXml)){
            Log.e(TAG,String.format("Task [%d] post an empty error xml",getCmdId()));
            EventBus.getDefault().post(new ResultError(getCmdId()));
        }else {
            Serializer serializer = new Persister();
            try {
                EventBus.getDefault().post(serializer.read(ResultError.class, errorXml));
            } catch (Exception ex) {
                Log.e(TAG,String.format("Error occurs: %s, and ncall device return [%s]",ex.getMessage(),errorXml));
                EventBus.getDefault().post(new ResultError(getCmdId()));
            }
        }
    }

    protected abstract void release();

    /**
     * Returns the body text only for status 200. An empty or invalid URL, any other status
     * including other 2xx codes, and an IOException all give null after logging. Each call builds
     * its own client with a 5 s connect and 10 s read timeout.
     */
    protected String httpGet(String url){
        String result = null;
        if(TextUtils.isEmpty(url)){
            Log.e(TAG,"url cannot be empty");
        }else if(!URLUtil.isValidUrl(url)){
            Log.e(TAG,String.format("Parameter 'url' is not a valid url [%s]",url));
        }else {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(5, TimeUnit.SECONDS);
            client.setReadTimeout(10, TimeUnit.SECONDS);

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.code() != 200) {
                    Log.e(TAG, String.format("Request failed with code [%d] and result [%s]",response.code(),response.body()));
                    // The unread body is closed so the connection is released.
                    response.body().close();
                }else {
                    result = response.body().string();
                }
            }catch (IOException ex){
                Log.e(TAG,String.format("Request failed with IOException: %s",ex.getMessage()));
            }
        }
        return result;
    }
}
