/*
 * Base for the app's activities. It forwards each lifecycle step, after the framework's own, to
 * the AppLifeCycleHandler singleton, which opens and closes the device connection from those
 * calls. onDestroy is not forwarded. Subclasses that override onResume or onPause must call super,
 * or the connection tracking misses them.
 */
package hk.com.ellalio.ncall.core;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLifeCycleHandler.instance().onCreate(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppLifeCycleHandler.instance().onStart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppLifeCycleHandler.instance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppLifeCycleHandler.instance().onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppLifeCycleHandler.instance().onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
