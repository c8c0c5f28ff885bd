package com.privilin.loginplugin.qzone.net;

import com.privilin.lib.config.ApiUrls;

/**
 * Addresses of the Qzone / cloud API, under the SDK's server address (ApiUrls.server).
 */
public final class ApiEndpoints {
	/** Every Qzone / cloud API call; the body's "method" pair names the call. */
	public static String qzoneUrl = ApiUrls.server + "/qzone";
	/** The client action log (method=client_action_log). */
	public static String actionLogUrl = ApiUrls.server + "/actionlog";

	private ApiEndpoints() {
	}
}
