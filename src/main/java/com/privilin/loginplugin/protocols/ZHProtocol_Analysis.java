/*
 * Sends statistics events to ApiUrls.acUrl. getParams reads user, app, device, channel, action
 * type, free-form other text, network and time from the request map and signs them under uks. It
 * then appends encrypted request_source and oc, and a plain a=action_analysis. parseResponse
 * ignores the reply and returns a default TaskResult, so callers learn nothing from the server's
 * answer.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ZHProtocol_Analysis extends BaseProtocol {
	public ZHProtocol_Analysis(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object data,
											 String content) {
		return new TaskResult();
	}

	@Override
	protected final List getParams() {
		HashMap params = (HashMap) getRequestParams();
		List resultList;
		// A null map yields a null list rather than an empty one.
		if (params == null) {
			resultList = null;
		} else {
			ZHUserInfo userInfo = (ZHUserInfo) params.get("user");
			AppInfo appInfo = (AppInfo) params.get("appInfo");
			DeviceInfo devInfo = (DeviceInfo) params
					.get("devInfo");
			String channelId = (String) params.get("channelID");
			ZHProtocol_Analysis$ActionType actionType = (ZHProtocol_Analysis$ActionType) params
					.get("actionType");
			String other = (String) params.get("other");
			String netType = (String) params.get("netType");
			String timeMillis = (String) params.get("timeMillis");
			ArrayList paramList = new ArrayList();

			WeixinLogin.addParam(paramList, "pix", appInfo.appId);
			WeixinLogin.addParam(paramList, "ixq",
					WeixinLogin.getDeviceIdentifier(devInfo));
			WeixinLogin.addParam(paramList, "isp",
					WeixinLogin.getDeviceFingerprint(devInfo));
			WeixinLogin.addParam(paramList, "cd", "1.1.9.9");
			WeixinLogin.addParam(paramList, "md", appInfo.appVersion);
			WeixinLogin.addParam(paramList, "csd", appInfo.packageName);
			WeixinLogin.addParam(paramList, "uu", devInfo.imsi);
			WeixinLogin.addEncodedParam(paramList, "cl", channelId);
			// Without a user, un is sent as an empty string and mdd as "0"; with one, they carry
			// userName and userId.
			if (userInfo == null) {
				WeixinLogin.addEncodedParam(paramList, "un", "");
			} else {
				WeixinLogin.addEncodedParam(paramList, "un",
						userInfo.userName);
			}
			// openApp gives 1, crashLog 0, openPayView 2 and openRechargeView 9; any other or null
			// action type leaves at out entirely.
			if (actionType == ZHProtocol_Analysis$ActionType.openApp) {
				WeixinLogin.addParam(paramList, "at", "1");
			} else if (actionType == ZHProtocol_Analysis$ActionType.crashLog) {
				WeixinLogin.addParam(paramList, "at", "0");
			} else if (actionType == ZHProtocol_Analysis$ActionType.openPayView) {
				WeixinLogin.addParam(paramList, "at", "2");
			} else if (actionType == ZHProtocol_Analysis$ActionType.openRechargeView) {
				WeixinLogin.addParam(paramList, "at", "9");
			}

			WeixinLogin.addParam(paramList, "or", other);
			if (userInfo == null) {
				WeixinLogin.addParam(paramList, "mdd", "0");
			} else {
				WeixinLogin.addParam(paramList, "mdd",
						userInfo.userId);
			}

			WeixinLogin.addParam(paramList, "te", netType);
			WeixinLogin.addParam(paramList, "tsp", timeMillis);
			SignedParams signedParams = ZHEngyptor.sign(paramList,
					"uks");

			// request_source and oc are encrypted rather than signed, and request_source is added
			// first.
			ArrayList encryptList = new ArrayList();
			WeixinLogin.addParam(encryptList, "request_source",
					appInfo.getRequestSource());
			// The encrypted pairs and the action name are appended to the signed list, so the
			// signed pairs come first.
			resultList = signedParams.toList();
			WeixinLogin.addEncodedParam(encryptList, "oc", ZHLoginSDK.getInstance()
					.getOc());

			resultList.addAll(ZHEngyptor.encrypt(encryptList));
			resultList.add(new BasicNameValuePair("a",
					"action_analysis"));
		}
		return resultList;
	}

	@Override
	protected final String getLogTag() {
		return "数据统计协议";
	}
}
