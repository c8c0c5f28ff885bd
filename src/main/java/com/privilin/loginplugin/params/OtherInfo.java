/*
 * Snapshots app id, package name, app version and channel from the SDK singleton. It adds a fixed
 * sdk version string and the construction time in whole seconds, for BaseParamBean's other_info
 * block.
 */
package com.privilin.loginplugin.params;

import com.privilin.loginplugin.ZHLoginSDK;

public final class OtherInfo {
	private String appId = ZHLoginSDK.getInstance().getAppInfo().appId;
	private String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
	/**
	 * The same literal is sent as md5 and cd by the protocol classes, so changing it here alone
	 * leaves the requests disagreeing.
	 */
	private String sdkVersion = "1.1.9.9";

	private String channel = ZHLoginSDK.getInstance().getChannelId();
	private String appVersion = ZHLoginSDK.getInstance().getAppInfo().appVersion;
	/**
	 * Integer division truncates, e.g. 5999 ms becomes 5 s.
	 */
	private long clientTime = System.currentTimeMillis() / 1000L;

	public final long getClientTime() {
		return this.clientTime;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getAppVersion() {
		return this.appVersion;
	}

	public final String getChannel() {
		return this.channel;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getSdkVersion() {
		return this.sdkVersion;
	}
}
