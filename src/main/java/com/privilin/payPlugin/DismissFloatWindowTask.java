/*
 * Runnable that hides the ZHFloateWindow singleton; PaySdk.payWithFallback posts it.
 */
package com.privilin.payPlugin;

import com.privilin.loginplugin.views.ZHFloateWindow;

final class DismissFloatWindowTask implements Runnable {
	@Override
	public void run() {
		ZHFloateWindow.getInstance().hide();
	}
}
