/*
 * Keeps static recording and capturing flags and announces them as sticky EventBus events, so a
 * subscriber that registers later still receives the last state. Recording is inferred from
 * repeated cmd 2020 pushes, with a 2 second timeout run on the main looper. Capturing is set by
 * cmd 1013 pushes or directly by the boolean onCaptureStatus.
 */
package hk.com.ellalio.ncall.data;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecordUI;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoIsCapturing;
import hk.com.ellalio.ncall.data.xml.setup.ResultNotifyStatus;

public class RecordingDetector {
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sIsRecording = false;
    private static boolean sIsCapturing = false;
    private static Runnable sTask;

    /**
     * Each 2020 push cancels the pending timeout and schedules a new one, so recording stays true
     * while pushes come less than 2 s apart. Example: pushes at 0 s, 1.5 s and 3 s post one start
     * event at 0 s and one stop event at 5 s.
     */
    public static void onStatus(ResultNotifyStatus status){
        if(status.getCmd() == 2020){
            if(sTask!=null){
                sHandler.removeCallbacks(sTask);
                sTask = null;
            }
            if(!sIsRecording){
                EventBus.getDefault().postSticky(new ResultMovieRecordUI(true,false));
            }
            sIsRecording = true;
            sTask = new Runnable() {
                @Override
                public void run() {
                    sIsRecording = false;
                    EventBus.getDefault().postSticky(new ResultMovieRecordUI(false,false));
                }
            };
            sHandler.postDelayed(sTask,2000);
        }
    }

    /**
     * Sets the flag on every 1013 push but posts the capturing event only while recording is off.
     */
    public static void onCaptureStatus(ResultNotifyStatus status){
        if(status.getCmd() == 1013){
            if(!sIsRecording){
                EventBus.getDefault().postSticky(new ResultPhotoIsCapturing(true));
            }
            sIsCapturing = true;
        }
    }

    /**
     * Posts on every call, even when the value is unchanged.
     */
    public static void onCaptureStatus(boolean isCapturing){
        sIsCapturing = isCapturing;
        EventBus.getDefault().postSticky(new ResultPhotoIsCapturing(sIsCapturing));
    }

    public static boolean isRecording(){
        return sIsRecording;
    }

    public static boolean isCapturing(){
        return sIsCapturing;
    }
}
