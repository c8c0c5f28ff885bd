package com.privilin.loginplugin.qzone.net;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * Settings the Qzone / cloud API calls send.
 */
public final class NetworkConfig {
	private NetworkConfig() {
	}

	/** The game's app id, as the SDK was initialized with. */
	public static String getAppId() {
		return ZHLoginSDK.getInstance().getAppInfo().appId;
	}
}
