/*
 * Hosts the photo and video fragments and mirrors the device's current mode and capture state.
 * onResume registers stickily with EventBus, starts TimerWheel, shows the loading overlay and asks
 * the device for its status; onPause undoes these steps. Bottom-bar clicks send mode-change or
 * capture tasks, and their results come back as EventBus events. The handlers set mCurrMode,
 * mIsRecording and mIsPhotoCapturing, swap fragments, update the bottom bar and repost the state
 * as Notify events for other subscribers.
 */
package hk.com.ellalio.ncall;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.core.BaseActivity;
import hk.com.ellalio.ncall.data.DeviceConfig;
import hk.com.ellalio.ncall.data.tasks.movie.TaskMovieRecord;
import hk.com.ellalio.ncall.data.tasks.photo.TaskPhotoCapture;
import hk.com.ellalio.ncall.data.tasks.setup.TaskGetModeStatus;
import hk.com.ellalio.ncall.data.tasks.setup.TaskModeChange;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieRecord;
import hk.com.ellalio.ncall.data.xml.movie.ResultMovieTimeLapseRecStatus;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoCapture;
import hk.com.ellalio.ncall.data.xml.photo.ResultPhotoIsCapturing;
import hk.com.ellalio.ncall.data.xml.setup.ResultGetModeStatus;
import hk.com.ellalio.ncall.data.xml.setup.ResultModeChange;
import hk.com.ellalio.ncall.fragments.PhotoFragment;
import hk.com.ellalio.ncall.fragments.VideoFragment;
import hk.com.ellalio.ncall.notifier.NotifyMovieRecord;
import hk.com.ellalio.ncall.notifier.NotifyMovieTimeLapseRecStatus;
import hk.com.ellalio.ncall.notifier.NotifyPhotoIsCapturing;
import hk.com.ellalio.ncall.schedule.TimerWheel;
import hk.com.ellalio.ncall.ui.BottomBar;
import hk.com.ellalio.ncall.ui.BottomBar.Mode;

/**
 * The touch listener is set only on the loading overlay, so that the overlay can swallow input.
 */
public class MainActivity extends BaseActivity implements BottomBar.OnBottomBarItemClickListener, View.OnTouchListener {
    private static final String CURRENT_MODE = "ncall-curr-mode";
    /**
     * Fragment tags let gotoMode find an existing instance and reuse it instead of creating a new
     * one.
     */
    private static final String FRAGMENT_VIDEO_ID = "ncall-video-mode";
    private static final String FRAGMENT_PHOTO_ID = "ncall-photo-mode";

    private FrameLayout mRootView;
    private FrameLayout mLoadingFrame;
    private BottomBar mBottomBar;
    /**
     * Starts as Video until the device reports its real mode; the shown code only ever sets it to
     * Video or Photo.
     */
    private BottomBar.Mode mCurrMode = BottomBar.Mode.Video;
    /**
     * Read when a capture button is pressed, to choose start or stop, and changed only by result
     * events.
     */
    private volatile boolean mIsRecording = false;
    private volatile boolean mIsPhotoCapturing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // When onCreate runs, this still holds its initial Video value, so the bar starts in Video
        // mode.
        if (mCurrMode == BottomBar.Mode.Video
                || mCurrMode == BottomBar.Mode.Photo) {
            mBottomBar.setMode(mCurrMode);
        }
        mBottomBar.setOnItemClickListener(this);

        mRootView = (FrameLayout)findViewById(R.id.rootView);
        mLoadingFrame = (FrameLayout)findViewById(R.id.loadingFrame);

        // Swallow touches while the loading overlay is shown
        mLoadingFrame.setOnTouchListener(this);
    }

    // * Activity lifecycle *
    @Override
    protected void onResume() {
        super.onResume();

        // Sticky registration delivers the latest sticky event of each handled type at once, so
        // results posted while paused are handled on return.
        EventBus.getDefault().registerSticky(this);

        // Started here and stopped in onPause, so it runs only while the activity is in the
        // foreground.
        TimerWheel.init();

        // The overlay stays up until the ResultGetModeStatus handler hides it after a successful
        // status.
        showLoading(true);
        new TaskGetModeStatus().exec();
        doWakeLock(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        TimerWheel.fini();
        doWakeLock(false);
    }

    // * Activity lifecycle >*

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Intentionally do nothing
        super.onConfigurationChanged(newConfig);
    }

    /**
     * FLAG_KEEP_SCREEN_ON works only while this window is visible, and it is cleared again in
     * onPause.
     */
    private void doWakeLock(boolean isWake) {
        if (isWake) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // **************** Implements for interface 'BottomBar.OnBottomBarItemClickListener' - BEGIN ****************
    @Override
    public void OnBottomBarItemClick(Mode type) {

        // Ignores a tap on the mode already shown; since mCurrMode is only Video or Photo, taps on
        // the capture, folder and settings items always pass.
        if (mCurrMode == type) {
            return;
        }

        switch (type) {
            case Video:
                showLoading(true);
                // Mode code 1 means video and 0 means photo; ResultModeChange is read with the
                // same mapping.
                new TaskModeChange(1).exec();
                break;
            case Photo:
                showLoading(true);
                new TaskModeChange(0).exec();
                break;

            case TakeVideo:
                // Sends the opposite of the current flag, so one button both starts and stops
                // recording; the flag changes only when ResultMovieRecord confirms it.
                new TaskMovieRecord(!mIsRecording).exec();
                break;

            case TakePhoto:
                // Toggles the same way as recording, driven by mIsPhotoCapturing.
                new TaskPhotoCapture(!mIsPhotoCapturing).exec();
                break;

            case Folder:
                Intent intentFolder = new Intent(this, FolderActivity.class);
                startActivity(intentFolder);
                break;

            case Setting:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                intentSettings.putExtra("main", true);
                startActivity(intentSettings);
                break;

            default:
                break;
        }
    }

    /**
     * INVISIBLE hides the overlay but keeps its space in the layout.
     */
    private void showLoading(boolean bIsShow) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(bIsShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Modes other than Photo and Video leave the fragment unchanged; the tag used in replace lets
     * the next call find the same instance.
     */
    public void gotoMode(BottomBar.Mode mode) {
        Fragment fragment = null;
        if (BottomBar.Mode.Photo == mode) {
            fragment = getFragmentManager().findFragmentByTag(FRAGMENT_PHOTO_ID);
            if (fragment == null) {
                fragment = new PhotoFragment();
            }
        } else if (BottomBar.Mode.Video == mode) {
            fragment = getFragmentManager().findFragmentByTag(FRAGMENT_VIDEO_ID);
            if (fragment == null) {
                fragment = new VideoFragment();
            }
        }

        if (fragment != null) {
            getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, BottomBar.Mode.Photo == mode ? FRAGMENT_PHOTO_ID : FRAGMENT_VIDEO_ID)
                .commit();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so the views under the visible overlay get no taps.
        return true;
    }

    public boolean isNowRecording() {
        return mIsRecording;
    }

    /**
     * Both capture flags are reset first, so each status sets them from scratch. For example,
     * VideoRecording gives mode Video, mIsRecording true, the bar in taking mode and a sticky
     * NotifyMovieRecord(true).
     */
    public void onEventMainThread(ResultGetModeStatus result) {
        if (!result.isSuccess()) {
            return;
        }

        mIsPhotoCapturing = false;
        mIsRecording = false;
        switch (result.getModeStatus()) {
            case PhotoMode:
                mCurrMode = Mode.Photo;
                mIsPhotoCapturing = false;
                gotoMode(Mode.Photo);
                mBottomBar.setMode(mCurrMode);
                mBottomBar.setTakingMode(false);
                break;
            case VideoMode:
                mCurrMode = Mode.Video;
                mIsRecording = false;
                gotoMode(Mode.Video);
                mBottomBar.setMode(mCurrMode);
                mBottomBar.setTakingMode(false);
                // Posted sticky, so a subscriber that registers later still gets the latest
                // recording state.
                EventBus.getDefault().postSticky(new NotifyMovieRecord(false));
                break;
            case PhotoShooting:
                mCurrMode = Mode.Photo;
                mIsPhotoCapturing = true;
                gotoMode(Mode.Photo);
                mBottomBar.setMode(mCurrMode);
                mBottomBar.setTakingMode(true);
                break;
            case VideoRecording:
                mCurrMode = Mode.Video;
                mIsRecording = true;
                gotoMode(Mode.Video);
                mBottomBar.setMode(mCurrMode);
                mBottomBar.setTakingMode(true);
                EventBus.getDefault().postSticky(new NotifyMovieRecord(true));
                break;
            case VideoTimeLapse:
                mCurrMode = Mode.Video;
                mIsRecording = true;
                gotoMode(Mode.Video);
                mBottomBar.setMode(mCurrMode);
                mBottomBar.setTimeLapseMode();
                // Time-lapse has its own notification and bar state, instead of the normal taking
                // mode.
                EventBus.getDefault().postSticky(new NotifyMovieTimeLapseRecStatus(true));
                break;
        }

        // Reached only after a successful status; a failed status returns early with the overlay
        // still shown.
        showLoading(false);
    }

    public void onEventMainThread(ResultModeChange result) {
        // A refused switch frees the screen too and keeps the current mode.
        showLoading(false);
        if (!result.isSuccess()) {
            return;
        }

        // Mode 0 selects photo and 1 selects video; any other value leaves the mode and fragment
        // unchanged.
        if (result.Mode == 0) {
            mCurrMode = Mode.Photo;
            mBottomBar.setMode(mCurrMode);
            gotoMode(Mode.Photo);
        } else if (result.Mode == 1) {
            mCurrMode = Mode.Video;
            mBottomBar.setMode(mCurrMode);
            gotoMode(Mode.Video);
        }
    }

    public void onEventMainThread(ResultPhotoCapture result) {
        if (!result.isSuccess()) {
            return;
        }

        // Capture results count only in Photo mode. The notification is not sticky, so only
        // subscribers registered now receive it.
        if (mCurrMode == Mode.Photo) {
            showLoading(false);

            mIsPhotoCapturing = result.isCapturing;
            EventBus.getDefault().post(new NotifyPhotoIsCapturing(mIsPhotoCapturing));

            mBottomBar.setTakingMode(mIsPhotoCapturing);
        }
    }

    public void onEventMainThread(ResultPhotoIsCapturing result) {
        // Consume the sticky copy so it is handled only once
        EventBus.getDefault().removeStickyEvent(result);

        // Handled like a capture result, but without a success check.
        if (mCurrMode == Mode.Photo) {
            showLoading(false);
            mIsPhotoCapturing = result.isCapturing;
            EventBus.getDefault().post(new NotifyPhotoIsCapturing(result.isCapturing));
            mBottomBar.setTakingMode(result.isCapturing);
        }
    }

    public void onEventMainThread(ResultMovieRecord result) {
        // Consume the sticky copy so it is handled only once
        EventBus.getDefault().removeStickyEvent(result);

        // Recording results are ignored outside Video mode, after the sticky copy has already been
        // removed.
        if (mCurrMode != Mode.Video) {
            return;
        }

        if (!result.isSuccess()) {
            return;
        }

        // Acts only when the reported state differs from the local flag, so a repeated result
        // changes nothing.
        if (mIsRecording != result.isStart) {
            mIsRecording = result.isStart;

            // The value stored under key 9003 picks the notification: zero or less uses the normal
            // recording path, and above zero uses the time-lapse path.
            if (DeviceConfig.instance().get(9003) <= 0) {
                EventBus.getDefault().postSticky(new NotifyMovieRecord(mIsRecording));
                mBottomBar.setTakingMode(mIsRecording);
            } else if (DeviceConfig.instance().get(9003) > 0) {
                EventBus.getDefault().postSticky(new NotifyMovieTimeLapseRecStatus(mIsRecording));

                // On a time-lapse stop, the bar goes back to normal non-taking mode.
                if (mIsRecording) {
                    mBottomBar.setTimeLapseMode();
                } else {
                    mBottomBar.setTakingMode(false);
                }
            }
        }
    }

    /**
     * In Video mode, the local flag and the bar follow the reported time-lapse state; this
     * notification is posted non-sticky, unlike the one from the status handler.
     */
    public void onEventMainThread(ResultMovieTimeLapseRecStatus result) {
        if (Mode.Video == mCurrMode) {
            mIsRecording = result.isRecording;
            if (result.isRecording) {
                mBottomBar.setTimeLapseMode();
            } else {
                mBottomBar.setTakingMode(false);
            }

            EventBus.getDefault().post(new NotifyMovieTimeLapseRecStatus(result.isRecording));
        }
    }
}
