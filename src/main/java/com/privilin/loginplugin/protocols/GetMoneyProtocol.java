/*
 * Reads the user's game-currency balance from the server and stores it in the ZHUserInfo
 * singleton. getParams expects a request map with userId and appId. It combines them with the
 * token and device data into a group signed with tag gdp, then appends encoded extras and the
 * action money. parseResponse writes the money value into ZHUserInfo and, on code 1000, returns
 * that same singleton as TaskResult data; code 1003 also broadcasts "<package>.logout".
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.device.DeviceInfo;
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
 * @Description: 获取游戏币协议
 */
public final class GetMoneyProtocol extends BaseProtocol {

	public GetMoneyProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * json解析
	 */
	@Override
	protected TaskResult parseResponse(Object obj, String taskResult)
			throws JSONException {
		TaskResult retuTaskResult = new TaskResult();
		getRequestData();
		ServerResponse resp = new ServerResponse(taskResult);
		if (resp.resultCode == 1000) {
			retuTaskResult.success = true;
			ZHUserInfo ui = ZHUserInfo.getInstance();
			if (resp.result != null) {
				// getDouble throws JSONException if money is absent, so a non-null result must
				// carry it. A value of 12.5 is stored as 12.5f, and any precision beyond a float
				// is lost.
				double size = resp.result.getDouble("money");
				ui.setPrivilinMoney((float) size);
			}
			// data is the shared ZHUserInfo instance. It is returned even when result is null, in
			// which case it still holds the previous balance.
			retuTaskResult.data=ui;
		} else if (resp.resultCode == 1001) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}else if (resp.resultCode == 1002) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message08;
		} else if (resp.resultCode == 1003) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message11;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName()+".logout");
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
		// Callers must pass request a HashMap<String, String> with userId and appId keys; no other
		// keys are read.
		HashMap<String, String> requestMap = (HashMap<String, String>) getRequestData();
		String userId = requestMap.get("userId");
		String token=ZHLoginSDK.getInstance().getAccountManager().getToken();
		String appId = requestMap.get("appId");
		DeviceInfo dInfo = ZHLoginSDK.getInstance().getDeviceInfo();
		List<NameValuePair> templates = new ArrayList<NameValuePair>();
		// The user id is the only value in this group added with addEncodedParam; the token and
		// appId use addParam.
		WeixinLogin.addEncodedParam(templates, "ftp", userId);// 用户id
		WeixinLogin.addParam(templates, "tqa", token);	//token
		WeixinLogin.addParam(templates, "cpi", appId);	//appId
		WeixinLogin.addParam(templates, "sp", WeixinLogin.getDeviceId(dInfo));
		WeixinLogin.addParam(templates, "aw", WeixinLogin.getMacAddress(dInfo));
		WeixinLogin.addParam(templates, "dd", "1.1.9.9");
		// This action is signed with tag gdp, where the other protocols here use uks, xks or evd.
		SignedParams signedParams = ZHEngyptor.encrypt(templates, "gdp");
		List<NameValuePair> extraTemplates = new ArrayList<NameValuePair>();
		WeixinLogin.addEncodedParam(extraTemplates, "oc", ZHLoginSDK.getInstance().getChannelCode());
		WeixinLogin.addParam(extraTemplates,
				"request_source",ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		List<NameValuePair> params = signedParams.toList();
		List<NameValuePair> extraParams = ZHEngyptor.encode(extraTemplates);
		params.addAll(extraParams);
		// The plain action a=money is appended after the signed group and the encoded extras.
		params.add(new BasicNameValuePair("a", "money"));
		return params;
	}

	@Override
	protected String getLogTag() {
		return "获取游戏币";
	}

}
