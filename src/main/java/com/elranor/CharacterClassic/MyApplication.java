package com.elranor.CharacterClassic;

import android.app.Application;

/**
 * Keeps the running application instance for callers outside an activity.
 */
public class MyApplication extends Application {

	private static MyApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static MyApplication getApp() {
		return app;
	}
}
