/*
 * Handles a login-related action. Repeats within one second are dropped, and the rest are
 * reported. For a logged-in user the action becomes handler message 4 or 3, which SdkEventHandler
 * turns into event 245 or 240.
 */
package com.privilin.loginplugin;

import android.content.Context;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.StringCallback;

final class LoginActionListener implements StringCallback {
	private ZHLoginSDK loginSdk;
	private Context context;

	LoginActionListener(ZHLoginSDK loginSdk, Context context) {
		this.loginSdk = loginSdk;
		this.context = context;
	}

	@Override
	public final void onResult(String err_msg) {
		long curTime = System.currentTimeMillis();
		long lastTime = loginSdk.time;
		// time is refreshed even on a dropped call, so with calls every 800 ms every call after
		// the first is ignored.
		if (curTime - lastTime < 1000) {
			loginSdk.time = System.currentTimeMillis();
			return;
		}
		loginSdk.time = System.currentTimeMillis();
		// 添加上报message
		new DataAnalysisProtocol(ZHLoginSDK.application).report("2",
				"101", "", ZHLoginSDK.application);
		if (loginSdk.currentUser != null) {
			if (ZHUserInfo.getInstance().getSecureLevel() == 0) {
				loginSdk.handler.obtainMessage(4).sendToTarget();
				new DataAnalysisProtocol(ZHLoginSDK.application).report("8",
						"102", "", context);
			} else {
				// With a nonzero secure level, message 3 is posted only in state 5, and err_msg
				// becomes the report's second field.
				if (loginSdk.state == 5) {
					loginSdk.handler.obtainMessage(3).sendToTarget();
					new DataAnalysisProtocol(ZHLoginSDK.application).report("8", err_msg, "",
							context);
				}
			}
		}
	}
}
