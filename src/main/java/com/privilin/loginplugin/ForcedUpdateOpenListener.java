/*
 * Confirm action SdkEventHandler uses in test mode when no update data exists. It reports the
 * click, finishes the update check with the captured flags and opens ZHLoginSDK.appWebviewUrl
 * directly, without checking for installed apps.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ForcedUpdateOpenListener implements View.OnClickListener {
	private SdkEventHandler handler;

	private boolean forced;

	private boolean needUpdate;

	private boolean testMode;

	ForcedUpdateOpenListener(SdkEventHandler handler, boolean forced,
			boolean needUpdate, boolean testMode) {
		this.handler = handler;
		this.forced = forced;
		this.needUpdate = needUpdate;
		this.testMode = testMode;
	}

	@Override
	public final void onClick(View v) {
		// The third field is "1" when the update is forced, else "0".
		new DataAnalysisProtocol(ZHLoginSDK.application).report(
				"5", "102",
				forced ? "1" : "0", handler.context);
		handler.loginSdk.finishUpdateCheck(needUpdate, forced, testMode);
		WeixinLogin.openUrl(ZHLoginSDK.application,
				ZHLoginSDK.appWebviewUrl);
	}
}
