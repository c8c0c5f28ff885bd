package com.privilin.payPlugin.manager;

import android.app.Application;

/**
 * Pay-side manager that PayController builds and hands out (getSessionManager). No code asks it
 * for anything yet, so it holds only the application.
 */
public final class ActivityManager {

	private final Application application;

	public ActivityManager(Application application) {
		this.application = application;
	}
}
