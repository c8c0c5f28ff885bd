package com.privilin.payPlugin.manager;

import android.app.Application;
import android.content.Context;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.protocols.CheckTokenProtocol;

import java.util.HashMap;

/**
 * Checks that the logged-in user's token is still valid (check_token). A dead token makes the
 * server answer 1003, and the protocol then sends the SDK's "<package>.logout" broadcast. Only the
 * SDK's own screens that are open receive it: they close, log the user out (the game then hears
 * onLogOut) and ask for a new login. With none of them open, nothing else happens.
 */
public final class TokenManager {

	private final Context context;

	public TokenManager(Application application) {
		this.context = application;
	}

	/**
	 * Checks the current token when a user is logged in. OnCheckTokenListener declares no
	 * callbacks, so the outcome reaches the game only through that broadcast.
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
