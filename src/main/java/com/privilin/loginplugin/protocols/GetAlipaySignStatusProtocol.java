/*
 * Asks the server for the user's Alipay signing status and stores the answer in the shared
 * ZHUserInfo singleton. requestSignStatus puts userId and appId into a map and hands it to
 * request. getParams later reads the same keys back through getRequestData to build the signed
 * form, and parseResponse turns the server reply into a TaskResult. The status, and an AuthMessage
 * when the status is "1", are written into ZHUserInfo, so callers read them from there; the
 * TaskResult's data stays unset.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * @Description: 获取签约状态
 */
public final class GetAlipaySignStatusProtocol extends BaseProtocol {

	public GetAlipaySignStatusProtocol(Context context) {
		// All requests go to ApiUrls.acUrl, and the action name added in getParams picks the
		// operation.
		super(ApiUrls.acUrl, context);
	}

	/**
	 * 请求签约状态
	 */
	public void requestSignStatus(String userId) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userId", userId);
		// The appId is taken from the SDK's AppInfo at request time and stored with the user id.
		requestMap.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		request(requestMap);
	}

	/**
	 * json解析
	 */
	@Override
	protected TaskResult parseResponse(Object obj, String taskResult) throws JSONException {
		TaskResult retuTaskResult = new TaskResult();
		ServerResponse resp = new ServerResponse(taskResult);
		if (resp.resultCode == 1000) {
			retuTaskResult.success = true;
			// status is overwritten only when the key is present, so a reply without it leaves the
			// value from an earlier call in place.
			if (resp.result.has("status")) {
				ZHUserInfo.getInstance().setAliNoPwdAuth(resp.result.getString("status"));
			}
			// The test reads ZHUserInfo rather than the reply, so a "1" stored by a previous call
			// still runs this block when status is missing.
			if ("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())) {
				// A fresh AuthMessage replaces the stored one, so title or msg missing from the
				// reply stay at their defaults instead of keeping old text.
				AuthMessage authMessage=new AuthMessage();
				if (resp.result.has("title")) {
					authMessage.setTitle(resp.result.getString("title"));
				}
				if (resp.result.has("msg")) {
					authMessage.setContent(resp.result.getString("msg"));
				}
				ZHUserInfo.getInstance().setAuthMessage(authMessage);
			}

		} else if (resp.resultCode == 1001) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		} else if (resp.resultCode == 1002) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message08;
		} else if (resp.resultCode == 1003) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message11;
			// Code 1003 also broadcasts "<package>.logout"; for package com.example.game the
			// action is com.example.game.logout.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}
		return retuTaskResult;
	}

	/**
	 * 参数
	 */
	@Override
	protected List getParams() {
		// Expects the map built by requestSignStatus; with any other map shape, userId and appId
		// come back null.
		HashMap<String, String> requestMap = (HashMap<String, String>) getRequestData();
		String userId = requestMap.get("userId");
		// The token goes into the signed group here, while the message and props protocols send it
		// among the encoded extras.
		String token = ZHLoginSDK.getInstance().getAccountManager().getToken();
		String appId = requestMap.get("appId");
		List<NameValuePair> templates = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(templates, "cfg", appId);
		WeixinLogin.addEncodedParam(templates, "nea", ZHLoginSDK.getInstance().getWkey());
		WeixinLogin.addParam(templates, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
		WeixinLogin.addParam(templates, "dr", WeixinLogin.getMacAddress(ZHLoginSDK.getInstance().getDeviceInfo()));
		WeixinLogin.addParam(templates, "sq", "1.1.9.9");
		WeixinLogin.addParam(templates, "un", userId);
		WeixinLogin.addParam(templates, "token", token);
		// Only the parameters added to templates above go to ZHEngyptor.encrypt with tag uks;
		// anything added to params afterwards travels outside that signed group.
		SignedParams signedParams = ZHEngyptor.encrypt(templates, "uks");
		List<NameValuePair> extraTemplates = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(extraTemplates, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		List<NameValuePair> params = signedParams.toList();
		WeixinLogin.addEncodedParam(extraTemplates, "oc", ZHLoginSDK.getInstance().getChannelCode());
		// request_source and oc pass through ZHEngyptor.encode and are appended after the signed
		// parameters.
		List<NameValuePair> extraParams = ZHEngyptor.encode(extraTemplates);
		params.addAll(extraParams);
		// The plain action a=get_alipay_sign_status is added last.
		params.add(new BasicNameValuePair("a", "get_alipay_sign_status"));
		return params;
	}

	@Override
	protected String getLogTag() {
		return "签约状态";
	}

}
