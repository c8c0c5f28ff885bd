package com.privilin.payPlugin.manager;

import android.app.Application;

/**
 * Pay-side manager that PayController builds once and does not keep. No code asks it for
 * anything, so it keeps nothing.
 */
public final class ReportManager {

	public ReportManager(Application application) {
	}
}
