package com.privilin.loginplugin.qzone.net.stats.event;

import android.content.Context;

import com.privilin.loginplugin.qzone.net.report.DataReporter;

/**
 * The action log under the name the password screen uses: reportEvent is
 * DataReporter.reportAction.
 */
public final class EventReporter {
	private static final EventReporter INSTANCE = new EventReporter();

	private EventReporter() {
	}

	public static EventReporter getInstance() {
		return INSTANCE;
	}

	/** Logs action of scene (see DataReporter.reportAction). */
	public void reportEvent(Context context, int scene, int action) {
		DataReporter.getInstance().reportAction(context, scene, action);
	}
}
