/*
 * Confirm action SdkEventHandler uses outside test mode when update data exists and an update is
 * needed. A click reports the event and finishes the update check with the captured flags. It then
 * opens the assist or SDK package with clientData, or opens ZHLoginSDK.appWebviewUrl when neither
 * app is installed.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class OptionalUpdateConfirmListener implements View.OnClickListener {
	private SdkEventHandler handler;

	private boolean forced;

	private boolean needUpdate;

	private boolean testMode;

	private String clientData;

	OptionalUpdateConfirmListener(SdkEventHandler handler, boolean forced,
			boolean needUpdate, boolean testMode, String clientData) {
		this.handler = handler;
		this.forced = forced;
		this.needUpdate = needUpdate;
		this.testMode = testMode;
		this.clientData = clientData;
	}

	@Override
	public final void onClick(View v) {
		// The third field is "1" for a forced update and "0" otherwise.
		new DataAnalysisProtocol(ZHLoginSDK.application).report(
				"5", "102",
				forced ? "1" : "0", handler.context);
		handler.loginSdk.finishUpdateCheck(needUpdate, forced, testMode);
		// The assist package wins when both apps are installed.
		if (WeixinLogin.isInstalled(ZHLoginSDK.application,
				handler.loginSdk.assistPackage)) {
			WeixinLogin.openWithApp(ZHLoginSDK.application, clientData,
					handler.loginSdk.assistPackage);
		} else if (WeixinLogin.isInstalled(
				ZHLoginSDK.application,
				handler.loginSdk.sdkPackage)) {
			WeixinLogin.openWithApp(ZHLoginSDK.application, clientData,
					handler.loginSdk.sdkPackage);
		} else {
			WeixinLogin.openUrl(ZHLoginSDK.application,
					ZHLoginSDK.appWebviewUrl);
		}

	}
}
