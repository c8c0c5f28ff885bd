/*
 * Confirm action for the retry-only prompt SdkEventHandler shows for error type 2. It reports the
 * click, dismisses the update dialog and calls retryInit with dialogContext, null, the test flag
 * and that error type.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class UpdateFailRetryListener implements View.OnClickListener {
	private SdkEventHandler handler;

	private boolean testMode;

	private int errorType;

	UpdateFailRetryListener(SdkEventHandler handler, boolean testMode,
			int errorType) {
		this.handler = handler;
		this.testMode = testMode;
		this.errorType = errorType;
	}

	@Override
	public final void onClick(View v) {
		new DataAnalysisProtocol(ZHLoginSDK.application).report(
				"5", "104", "",
				handler.context);
		handler.loginSdk.updateDialog.dismiss();
		handler.loginSdk.retryInit(handler.loginSdk.dialogContext, null, testMode, errorType);
	}
}
