/*
 * Keeps the device TCP connection open while any of the app's activities is in the foreground.
 * Each BaseActivity forwards its lifecycle calls to this single instance. onResume connects and
 * cancels any pending disconnect, while onPause schedules a disconnect 1500 ms later. When one
 * activity pauses and the next resumes within that delay, the connection stays up. After a real
 * disconnect the state is reset, so the next resume sends the date and time again.
 */
package hk.com.ellalio.ncall.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import hk.com.ellalio.ncall.data.NCallTcpClient;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSetDate;
import hk.com.ellalio.ncall.data.tasks.setup.TaskSetTime;

public class AppLifeCycleHandler {
	private static final int CHECK_DELAY = 1500;
	private static AppLifeCycleHandler sInstance;

	/**
	 * Lazily created singleton with no locking; it relies on lifecycle calls all arriving on the
	 * main thread.
	 */
	public static AppLifeCycleHandler instance() {
		if (sInstance == null) {
			sInstance = new AppLifeCycleHandler();
		}
		
		return sInstance;
	}
	
	private Handler mHandler;
	
	private boolean mIsVisible;
	private boolean mIsFirstTime = true;
	
	private Runnable mCheckTask;

	private AppLifeCycleHandler() {
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
		mIsVisible = true;

		if(mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		
		if(mCheckTask != null) {
			mHandler.removeCallbacks(mCheckTask);
		}

		NCallTcpClient.connect();
		
		// The date and time are sent once per connected session, on the first resume after start
		// or after a disconnect.
		if (mIsFirstTime) {
			mIsFirstTime = false;
			new TaskSetDate().exec();
			new TaskSetTime().exec();
		}
	}
	
	public void onPause(Activity activity) {
		// Relies on an earlier onResume having created mHandler, since nothing here creates it.
		if(mCheckTask != null) {
			mHandler.removeCallbacks(mCheckTask);
		}
		
		// Disconnect only if no activity resumes within the delay
		mHandler.postDelayed(mCheckTask = new Runnable() {
			@Override
			public void run() {
				mIsVisible = false;
				mCheckTask = null;
				mHandler = null;
				mIsFirstTime = true;
				NCallTcpClient.disconnect();
			}
		}, CHECK_DELAY);
	}
	
	public void onStop(Activity activity) {
	}
	
	public void onDestroy(Activity activity) {
	}
}
