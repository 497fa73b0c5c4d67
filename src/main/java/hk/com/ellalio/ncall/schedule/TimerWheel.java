package hk.com.ellalio.ncall.schedule;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * One-second tick on the main thread between init and fini. Each tick is posted on the default
 * EventBus as a Tick, so subscribers such as the video fragment run periodic work from it.
 */
public class TimerWheel {
	private static final int TICK_INTERVAL = 1000;

	private static Handler sHandler;
	private static Runnable sTickTask;

	public static class Tick {
	}

	/**
	 * A second init restarts the wheel, so at most one tick runs per second.
	 */
	public static void init() {
		fini();
		sHandler = new Handler(Looper.getMainLooper());
		sTickTask = new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new Tick());
				sHandler.postDelayed(this, TICK_INTERVAL);
			}
		};
		sHandler.postDelayed(sTickTask, TICK_INTERVAL);
	}

	public static void fini() {
		if (sHandler != null) {
			sHandler.removeCallbacks(sTickTask);
			sHandler = null;
			sTickTask = null;
		}
	}
}
