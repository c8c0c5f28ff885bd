package com.privilin.payPlugin.manager;

import android.app.Application;

/**
 * Pay-side manager that PayController builds and hands out (getTicketManager). No code asks it
 * for anything yet, so it keeps nothing.
 */
public final class RechargeManager {

	public RechargeManager(Application application) {
	}
}
