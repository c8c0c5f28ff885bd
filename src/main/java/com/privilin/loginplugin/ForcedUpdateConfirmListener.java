/*
 * Confirm action that SdkEventHandler installs in test mode when update data exists. A click
 * reports the event and closes out the update check with the flags captured at construction. It
 * then opens an installed app with clientData, or opens the web URL if no such app is installed.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ForcedUpdateConfirmListener implements View.OnClickListener {
	private SdkEventHandler handler;

	private boolean forced;

	private boolean needUpdate;

	private boolean testMode;

	private String clientData;

	ForcedUpdateConfirmListener(SdkEventHandler handler, boolean forced,
			boolean needUpdate, boolean testMode, String clientData) {
		this.handler = handler;
		this.forced = forced;
		this.needUpdate = needUpdate;
		this.testMode = testMode;
		this.clientData = clientData;
	}

	@Override
	public final void onClick(View v) {
		// The third report field is "1" for a forced update and "0" otherwise.
		new DataAnalysisProtocol(ZHLoginSDK.application).report(
				"5", "102",
				forced ? "1" : "0", handler.context);
		handler.loginSdk.finishUpdateCheck(needUpdate, forced, testMode);
		// The assist package is tried before the SDK package. If neither is installed, it opens
		// ZHLoginSDK.appWebviewUrl, which SdkEventHandler sets before creating this listener.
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
