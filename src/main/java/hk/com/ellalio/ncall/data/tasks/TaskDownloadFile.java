/*
 * Downloads one URL into one file on the shared TaskExecutor pool and reports the outcome as a
 * ResultDownloadFile event, true only after the whole body is written. The constructor rejects bad
 * input up front. run fetches the body stream with httpGetInputStream and copies it into the file,
 * and a failed request or copy posts false.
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
import hk.com.ellalio.ncall.data.xml.ResultDownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class TaskDownloadFile implements Runnable {
    private final static String TAG = "DownloadFile";

    private String mFileUri;
    private File mDestFile;

    /**
     * An empty or invalid URI throws IllegalArgumentException and a null file throws
     * NullPointerException, so the checks inside httpGetInputStream always pass for the stored
     * URI.
     */
    public TaskDownloadFile(String uri, File destFile){
        if(TextUtils.isEmpty(uri) || !URLUtil.isValidUrl(uri))
            throw new IllegalArgumentException("Parameter 'uri' cannot be empty and should be valid url");
        if(destFile == null)
            throw new NullPointerException("Parameter 'destFile' cannot be null");
        mFileUri = uri;
        mDestFile = destFile;
    }


    /**
     * Returns the open body stream on status 200 and leaves the caller to close it. Every other
     * outcome gives null after logging. The 300 s connect and read timeouts allow long transfers.
     */
    public InputStream httpGetInputStream(String url){
        InputStream result = null;
        if(TextUtils.isEmpty(url)){
            Log.e(TAG,"url cannot be empty");
        }else if(!URLUtil.isValidUrl(url)){
            Log.e(TAG,String.format("Parameter 'url' is not a valid url [%s]",url));
        }else {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(300, TimeUnit.SECONDS);
            client.setReadTimeout(300, TimeUnit.SECONDS);

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.code() != 200) {
                    Log.e(TAG, String.format("Request failed with code [%d] and result [%s]",response.code(),response.body()));
                    response.body().close();
                }else {
                    result = response.body().byteStream();
                    }
            }catch (IOException ex){
                Log.e(TAG,String.format("Request failed with IOException: %s",ex.getMessage()));
            }
        }
        return result;
    }

    public void exec(){
        TaskExecutor.instance().exec(this);
    }

    @Override
    public void run() {
        InputStream is = httpGetInputStream(mFileUri);
        if(is == null){
            EventBus.getDefault().post(new ResultDownloadFile(false));
        }else {
            // Overwrites any existing file. A failure partway leaves whatever was already
            // written in destFile. Both streams are closed however the copy ends.
            try (InputStream body = is; FileOutputStream fos = new FileOutputStream(mDestFile)) {
                // Reads at most 2048 bytes at a time until read returns -1. Each write uses the
                // count actually read, so a short final chunk is written without padding.
                byte[] data = new byte[1024 * 2];
                int count = -1;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
                // Flushing and closing inside the try means a write that fails while closing is
                // caught and reported as false rather than success.
                fos.flush();
                fos.close();
                is.close();
                EventBus.getDefault().post(new ResultDownloadFile(true));
            } catch (IOException e) {
                Log.e(TAG, String.format("Save file failed with file: %s", mDestFile.getAbsolutePath()));
                EventBus.getDefault().post(new ResultDownloadFile(false));
            }
        }
    }
}
