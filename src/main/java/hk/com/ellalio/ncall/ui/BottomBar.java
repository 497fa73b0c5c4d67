package hk.com.ellalio.ncall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hk.com.ellalio.ncall.R;

/**
 * Bar of the main screen: the Video and Photo tabs, the shutter and the Folder and Setting buttons.
 * The shutter takes a video in Video mode and a photo in Photo mode.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

	public enum Mode {
		Video,
		Photo,
		TakeVideo,
		TakePhoto,
		Folder,
		Setting
	}

	public interface OnBottomBarItemClickListener {
		void OnBottomBarItemClick(Mode type);
	}

	private Button mBtnVideo;
	private Button mBtnPhoto;
	private Button mBtnShutter;
	private Button mBtnFolder;
	private Button mBtnSetting;

	private Mode mMode = Mode.Video;
	private OnBottomBarItemClickListener mListener;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_bottom_bar, this);
		mBtnVideo = (Button) findViewById(R.id.btnVideo);
		mBtnPhoto = (Button) findViewById(R.id.btnPhoto);
		mBtnShutter = (Button) findViewById(R.id.btnShutter);
		mBtnFolder = (Button) findViewById(R.id.btnFolder);
		mBtnSetting = (Button) findViewById(R.id.btnSetting);
		mBtnVideo.setOnClickListener(this);
		mBtnPhoto.setOnClickListener(this);
		mBtnShutter.setOnClickListener(this);
		mBtnFolder.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		setMode(mMode);
	}

	public void setOnItemClickListener(OnBottomBarItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Marks the tab of mode, Video or Photo, and shows the shutter idle for it.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
		mBtnVideo.setBackgroundColor(getResources().getColor(mode == Mode.Video ? R.color.tab_on : R.color.tab_off));
		mBtnPhoto.setBackgroundColor(getResources().getColor(mode == Mode.Photo ? R.color.tab_on : R.color.tab_off));
		setTakingMode(false);
	}

	/**
	 * The shutter shows stop while the device records or shoots, and the mode's action when idle.
	 */
	public void setTakingMode(boolean bIsTaking) {
		if (bIsTaking) {
			setShutter(R.string.bar_shutter_stop, R.color.shutter_taking);
		} else {
			setShutter(mMode == Mode.Photo ? R.string.bar_shutter_photo : R.string.bar_shutter_video, R.color.shutter_idle);
		}
	}

	public void setTimeLapseMode() {
		setShutter(R.string.bar_shutter_time_lapse, R.color.shutter_time_lapse);
	}

	private void setShutter(int textResId, int colorResId) {
		mBtnShutter.setText(textResId);
		mBtnShutter.setBackgroundColor(getResources().getColor(colorResId));
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}

		if (v == mBtnVideo) {
			mListener.OnBottomBarItemClick(Mode.Video);
		} else if (v == mBtnPhoto) {
			mListener.OnBottomBarItemClick(Mode.Photo);
		} else if (v == mBtnShutter) {
			mListener.OnBottomBarItemClick(mMode == Mode.Photo ? Mode.TakePhoto : Mode.TakeVideo);
		} else if (v == mBtnFolder) {
			mListener.OnBottomBarItemClick(Mode.Folder);
		} else if (v == mBtnSetting) {
			mListener.OnBottomBarItemClick(Mode.Setting);
		}
	}
}
