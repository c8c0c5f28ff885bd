package com.privilin.payPlugin.manager;

import android.app.Application;

/**
 * Pay-side manager that PayController builds and hands out (getTicketManager). No code asks it
 * for anything yet, so it holds only the application.
 */
public final class RechargeManager {

	private final Application application;

	public RechargeManager(Application application) {
		this.application = application;
	}
}
