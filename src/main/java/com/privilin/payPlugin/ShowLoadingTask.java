/*
 * Shows the shared loading dialog on the UI thread if none is up. The null check keeps repeated
 * calls from stacking dialogs, and DismissLoadingTask clears the field so the next call builds a
 * fresh dialog.
 */
package com.privilin.payPlugin;

import android.app.Activity;

import com.privilin.loginplugin.views.LoadingDialog;

final class ShowLoadingTask implements Runnable {
	private Activity activity;

	ShowLoadingTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (PaySdk.loadingDialog == null) {
			PaySdk.loadingDialog = new LoadingDialog(activity);
			PaySdk.loadingDialog.hideConfirmButton();
			PaySdk.loadingDialog.show();
			PaySdk.loadingDialog.hideMessage();
		}
	}
}
