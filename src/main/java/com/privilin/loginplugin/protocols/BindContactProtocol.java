/*
 * Builds and interprets the request that binds a phone number or email to the current account.
 * getParams reads pwd, pwd2, code, phoneOrEmail and dev from the request map, plus the SDK's token
 * and user id, encrypts the identifying fields as one block, and appends plain token, source and
 * action fields. parseResponse updates the shared ZHUserInfo singleton on success, or broadcasts a
 * logout on code 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 绑定手机/邮箱
 */
public final class BindContactProtocol extends BaseProtocol {
	public BindContactProtocol(Context c) {
		super(ApiUrls.acUrl, c);
	}

	@Override
	protected List getParams() {
		HashMap<String, Object> params = (HashMap) getRequestData();
		String pwd1 = (String) params.get("pwd");
		String pwd2 = (String) params.get("pwd2");
		String code = (String) params.get("code");
		String token = ZHLoginSDK.getInstance().getLoginManager().getToken();
		String phoneoremail = (String) params.get("phoneOrEmail");
		DeviceInfo deviceInfo = (DeviceInfo) params.get("dev");
		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
		List lst = new ArrayList();
		WeixinLogin.addOptionalParam(lst, "dv", userInfo.getUserId());
		WeixinLogin.addParam(lst, "qp",
				WeixinLogin.getDeviceId(deviceInfo));
		WeixinLogin.addParam(lst, "id",
				WeixinLogin.getDeviceName(deviceInfo));
		WeixinLogin.addParam(lst, "da", "1.1.9.9");
		WeixinLogin.addParam(lst, "qq", phoneoremail);
		WeixinLogin.addParam(lst, "ee", code);
		WeixinLogin.addParam(lst, "sf", pwd1);
		WeixinLogin.addParam(lst, "ctg", pwd2);

		// Fields in lst go through encryptParams with the literal "xks". The lst2 fields are added
		// after them through buildParams, and the action pair "a"="safe_up" comes last.
		List result = ZHEngyptor.encryptParams(lst, "xks").toList();

		List lst2 = new ArrayList();
		// When no token is held, the token field is left out entirely rather than sent empty.
		if (token != null) {
			WeixinLogin.addParam(lst2, "token", token);
		}
		WeixinLogin.addParam(lst2, "request_source", ZHLoginSDK
				.getInstance().getAppInfo().getRequestSource());
		WeixinLogin.addOptionalParam(lst2, "oc",
				ZHLoginSDK.getInstance().getOldClientId());
		result.addAll(ZHEngyptor.buildParams(lst2));

		result.add(new BasicNameValuePair("a", "safe_up"));
		return result;
	}

	@Override
	protected String getLogTag() {
		return "绑定手机号/邮箱";
	}

	@Override
	protected TaskResult parseResponse(Object params, String respone)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ServerResponse res = new ServerResponse(respone);
		// 1000 means success here. The security level, tourist-button flag and local user name are
		// written into the process-wide ZHUserInfo and SDK state, so they change even if the
		// caller ignores the result.
		if (res.resultCode == 1000) {
			taskResult.success = true;
			ZHUserInfo userInfo = ZHUserInfo.getInstance();
			if (res.result.has("levelid")) {
				userInfo.secureLevel = res.result.getInt("levelid");
			}
			// 是否显示游客登陆按钮
			if (res.result.has("show_g_btn")) {
				// For example, show_g_btn 1 sets the static flag to true, and 0 or 2 sets it to
				// false. When the key is absent, the previous value stays.
				ZHLoginSDK.showTouristLogin = (res.result
						.getInt("show_g_btn") == 1);
			}
			HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
			ZHUserInfo.getInstance().setLocalUserName(
					((String) map.get("phoneOrEmail")));
			taskResult.data = userInfo;
		} else if (res.resultCode == 1003) {
			taskResult.success = false;
			taskResult.code = res.resultCode;
			taskResult.message = Messages.message11;
			Intent intent = new Intent();
			String packageName = context.getPackageName();
			intent.setAction(packageName + ".logout");
			context.sendBroadcast(intent);
		} else {
			taskResult.success = false;
			taskResult.code = res.resultCode;
			taskResult.message = res.error;
		}
		return taskResult;
	}

}
