/*
 * Plays the device's live RTSP stream in a VideoView and shows a REC label and the recording time.
 * Record state arrives as NotifyMovieRecord or NotifyMovieTimeLapseRecStatus and is kept in
 * mIsRecording. While that flag is set, each TimerWheel tick starts a TaskMovieRecordingTime, and
 * its ResultMovieRecordingTime reply updates the time text. Playback and all event handling run
 * only between onResume and onPause.
 */
package hk.com.ellalio.ncall.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.core.Functions;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieRecordingTime;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecordingTime;
import hk.com.ellalio.ncall.notifier.NotifyMovieRecord;
import hk.com.ellalio.ncall.notifier.NotifyMovieTimeLapseRecStatus;
import hk.com.ellalio.ncall.schedule.TimerWheel;

/**
 * Live view of the device's RTSP stream. While the device records, a REC mark and the recording
 * time show; the time is asked once per TimerWheel tick.
 */
public class VideoFragment extends Fragment {
    private VideoView mLiveView;
    private TextView mTxtRec;
    private TextView mTxtRecTime;
    /**
     * Outlives the views, so onCreateView can restore the last known state; it is changed only
     * through showRecording.
     */
    private boolean mIsRecording;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mLiveView = (VideoView) view.findViewById(R.id.liveView);
        mTxtRec = (TextView) view.findViewById(R.id.txtRec);
        mTxtRecTime = (TextView) view.findViewById(R.id.txtRecTime);
        // Applies the kept state to the fresh views before any event arrives; on first creation it
        // is false, so both labels start hidden.
        showRecording(mIsRecording);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky, so the record state posted by the main screen before this fragment existed
        // still arrives.
        EventBus.getDefault().registerSticky(this);
        // Playback restarts on every resume because onPause stops it.
        mLiveView.setVideoURI(Uri.parse(AppSettings.NCALL_VIDEO_LIVE_RTSP));
        mLiveView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering also stops the tick polling and record state updates while paused.
        EventBus.getDefault().unregister(this);
        mLiveView.stopPlayback();
    }

    private void showRecording(boolean bIsRecording) {
        mIsRecording = bIsRecording;
        mTxtRec.setVisibility(bIsRecording ? View.VISIBLE : View.INVISIBLE);
        mTxtRecTime.setVisibility(bIsRecording ? View.VISIBLE : View.INVISIBLE);
        // Stopping resets the text to getFormattedTime(0), so the next recording does not briefly
        // show the previous time.
        if (!bIsRecording) {
            mTxtRecTime.setText(Functions.getFormattedTime(0));
        }
    }

    /**
     * Normal and time-lapse recording drive the same display.
     */
    public void onEventMainThread(NotifyMovieRecord notify) {
        showRecording(notify.isRecording);
    }

    public void onEventMainThread(NotifyMovieTimeLapseRecStatus notify) {
        showRecording(notify.isRecording);
    }

    public void onEventMainThread(TimerWheel.Tick tick) {
        // About once a second while recording, one time request is sent; its reply comes back as a
        // ResultMovieRecordingTime event.
        if (mIsRecording) {
            new TaskMovieRecordingTime().exec();
        }
    }

    public void onEventMainThread(ResultMovieRecordingTime result) {
        // Replies that arrive after recording stopped are dropped, so they cannot overwrite the
        // zero time; failed replies leave the old text.
        if (mIsRecording && result.isSuccess()) {
            mTxtRecTime.setText(result.getFormattedTime());
        }
    }
}
