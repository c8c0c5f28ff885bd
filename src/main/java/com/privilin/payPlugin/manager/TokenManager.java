package com.privilin.payPlugin.manager;

import android.app.Application;
import android.content.Context;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.protocols.CheckTokenProtocol;

import java.util.HashMap;

/**
 * Checks that the logged-in user's token is still valid (check_token). A dead token makes the
 * server answer 1003, and the protocol then sends the SDK's logout broadcast, so the SDK logs out
 * and the game hears onLogOut.
 */
public final class TokenManager {

	private final Context context;

	public TokenManager(Application application) {
		this.context = application;
	}

	/**
	 * Checks the current token when a user is logged in. OnCheckTokenListener declares no
	 * callbacks, so the outcome reaches the game only as that logout.
	 */
	public void checkToken(OnCheckTokenListener listener) {
		if (!ZHLoginSDK.getInstance().isLogined()) {
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user", ZHLoginSDK.getUserInfo());
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		new CheckTokenProtocol(context).start(map);
	}
}
