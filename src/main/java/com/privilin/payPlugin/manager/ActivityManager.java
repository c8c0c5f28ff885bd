package com.privilin.payPlugin.manager;

import android.app.Application;

/**
 * Pay-side manager that PayController builds and hands out (getSessionManager). No code asks it
 * for anything yet, so it keeps nothing.
 */
public final class ActivityManager {

	public ActivityManager(Application application) {
	}
}
