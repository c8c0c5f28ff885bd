/*
 * Cancel action for the retry prompt shown after an update-info error. It reports the click and
 * turns the captured TaskResult's code and message into a ZHErrorInfo. That error goes to
 * handleInitError with the error type, and then the update dialog is dismissed.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class UpdateFailErrorClickListener implements View.OnClickListener {
	private SdkEventHandler handler;

	private TaskResult errorResult;

	private int errorType;

	UpdateFailErrorClickListener(SdkEventHandler handler,
			TaskResult errorResult, int errorType) {
		this.handler = handler;
		this.errorResult = errorResult;
		this.errorType = errorType;
	}

	@Override
	public final void onClick(View v) {
		new DataAnalysisProtocol(ZHLoginSDK.application).report(
				"5", "103",
				"", handler.context);
		ZHErrorInfo cError = new ZHErrorInfo();
		cError.code = errorResult.resultCode;
		cError.desc = errorResult.resultMessage;
		handler.loginSdk.handleInitError(cError, errorType);
		handler.loginSdk.updateDialog.dismiss();
	}
}
