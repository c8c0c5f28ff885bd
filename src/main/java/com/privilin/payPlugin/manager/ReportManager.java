package com.privilin.payPlugin.manager;

import android.app.Application;

/**
 * Pay-side manager that PayController builds once and does not keep. No code asks it for
 * anything, so it holds only the application.
 */
public final class ReportManager {

	private final Application application;

	public ReportManager(Application application) {
		this.application = application;
	}
}
