/*
 * Stores the Application object in a static field during onCreate, so code without a Context can
 * reach it through instance(). instance() returns null until onCreate has run.
 */
package hk.com.ellalio.ncall.core;

import android.app.Application;

public class NCallApp extends Application {
	private static NCallApp sInstance;
	
	public static NCallApp instance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
	
}
