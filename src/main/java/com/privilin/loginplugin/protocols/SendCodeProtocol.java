/*
 * Requests a verification code for a phone number or email. getParams encrypts the device fields,
 * target, type and optional id, then appends the current token when one exists, the request
 * source, oc and the action "send_code". parseResponse only reports success, and on code 1003
 * broadcasts a logout.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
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
 * 发送验证码
 */
public final class SendCodeProtocol extends BaseProtocol {
	public SendCodeProtocol(Context c) {
		super(ApiUrls.acUrl, c);
	}

	@Override
	protected List getParams() {
		HashMap<String, Object> params = (HashMap) getRequestData();
		String id = (String) params.get("id");
		String type = (String) params.get("type");
		String phoneoremail = (String) params.get("phoneOrEmail");
		DeviceInfo deviceInfo = (DeviceInfo) params.get("dev");
		List lst = new ArrayList();
		WeixinLogin.addParam(lst, "ixq",
				WeixinLogin.getDeviceId(deviceInfo));
		WeixinLogin.addParam(lst, "ed",
				WeixinLogin.getDeviceName(deviceInfo));
		WeixinLogin.addParam(lst, "vr", "1.1.9.9");
		WeixinLogin.addParam(lst, "vo", phoneoremail);
		WeixinLogin.addParam(lst, "pl", type);
		WeixinLogin.addOptionalParam(lst, "dd", id);

		// The "xks" literal is the same one the bind request uses. The token is read only after
		// the encrypted block is built, so it is never part of that block.
		List result = ZHEngyptor.encryptParams(lst, "xks").toList();
		
		String token = ZHLoginSDK.getInstance().getLoginManager().getToken();
		
		List lst2 = new ArrayList();
		if (token != null) {
			WeixinLogin.addParam(lst2, "token", token);
		}
		WeixinLogin.addParam(lst2, "request_source", ZHLoginSDK
				.getInstance().getAppInfo().getRequestSource());
		WeixinLogin.addOptionalParam(lst2, "oc",
				ZHLoginSDK.getInstance().getOldClientId());
		result.addAll(ZHEngyptor.buildParams(lst2));

		result.add(new BasicNameValuePair("a", "send_code"));
		return result;
	}

	@Override
	protected String getLogTag() {
		return "邮箱/手机验证码";
	}

	@Override
	protected TaskResult parseResponse(Object params, String respone)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ServerResponse res = new ServerResponse(respone);
		// Success carries no data. Only the flag is set, leaving code and message at the
		// TaskResult defaults.
		if (res.resultCode == 1000) {
			taskResult.success = true;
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
