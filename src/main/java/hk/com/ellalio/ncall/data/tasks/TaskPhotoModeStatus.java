/*
 * Infers whether the device is taking photos by asking it twice for its free picture count with
 * cmd 1003, 3 s apart, on the shared TaskExecutor pool. A lower second count posts
 * ResultPhotoIsCapturing(true). An equal or higher count, or any failed request, parse or wait,
 * posts false. Example: 120 then 118 posts true, and 120 then 120 posts false.
 */
package hk.com.ellalio.ncall.data.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.data.TaskExecutor;
import hk.com.ellalio.ncall.data.xml.photo.ResultFreePicNum;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoIsCapturing;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TaskPhotoModeStatus implements Runnable {
    private final static String TAG = "TaskPhotoModeStatus";

    @Override
    public void run() {
        int currFreePicNum;
        ResultFreePicNum result = getResultFreePicNum();
        if(result == null) {
            EventBus.getDefault().post(new ResultPhotoIsCapturing(false));
            return;
        }
        currFreePicNum = result.getNum();
        try {
            // The wait holds one pool thread for the full 3 s.
            Thread.sleep(3000);
            result = getResultFreePicNum();
            if(result==null)
                throw new NullPointerException();
            if (result.getNum() < currFreePicNum) {
                EventBus.getDefault().post(new ResultPhotoIsCapturing(true));
            } else {
                EventBus.getDefault().post(new ResultPhotoIsCapturing(false));
            }
        } catch (InterruptedException | NullPointerException ex) {
            EventBus.getDefault().post(new ResultPhotoIsCapturing(false));
        }
    }


    public void exec(){
        TaskExecutor.instance().exec(this);
    }

    /**
     * Returns null when the request gave no body or the body could not be parsed as a
     * ResultFreePicNum. run treats null as not capturing.
     */
    private ResultFreePicNum getResultFreePicNum(){
        ResultFreePicNum result = null;
        String strResult = getFreePicNum();
        if(!TextUtils.isEmpty(strResult)){
            Serializer serializer = new Persister();
            try {
                result = serializer.read(ResultFreePicNum.class, strResult);
            } catch (Exception ex) {
                Log.e(TAG, String.format("Parse Cmd 1003 result failed. [%s][source: %s]",ex.getMessage(),strResult));
                result = null;
            }
        }
        return result;
    }

    /**
     * Builds the cmd 1003 query from AppSettings.NCALL_IP and returns the body text only for
     * status 200, or null otherwise. It uses a 5 s connect and 10 s read timeout.
     */
    private String getFreePicNum(){
        String result = null;
        String url = "http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=1003";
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
                response.body().close();
            }else {
                result = response.body().string();
            }
        }catch (IOException ex){
            Log.e(TAG,String.format("Request failed with IOException: %s",ex.getMessage()));
        }
        return result;
    }
}
