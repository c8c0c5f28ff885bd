package com.privilin.loginplugin.qzone.net;

import android.content.Context;

import com.privilin.loginplugin.params.OtherInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The final parameters of a Qzone / cloud API call or action log: the common fields of the app
 * (OtherInfo: app_id, package_name, sdk_version, channel, app_version, client_time in seconds)
 * followed by the call's own parameters, which win on a clash.
 */
public final class ParamUtils {
	private ParamUtils() {
	}

	/**
	 * Returns a new map with the common fields and then params. The common fields come from the
	 * SDK's app info, so context is not read.
	 */
	public static Map getParams(Context context, Map<String, Object> params) {
		OtherInfo info = new OtherInfo();
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("app_id", info.getAppId());
		all.put("package_name", info.getPackageName());
		all.put("sdk_version", info.getSdkVersion());
		all.put("channel", info.getChannel());
		all.put("app_version", info.getAppVersion());
		all.put("client_time", info.getClientTime());
		all.putAll(params);
		return all;
	}
}
