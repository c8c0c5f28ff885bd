/*
 * Requests the consumption record for the current user and app and returns the server's result
 * JSON unchanged. Unlike the recharge protocols, getParams expects an AppInfo under "appInfo" and
 * a ZHUserInfo under "userInfo" in the request-argument map. It takes the session id from the
 * SDK's session. parseResponse follows the same code scheme: 1000 succeeds, 1003 also broadcasts
 * the package's logout action, and any other code fails with its code.
 */
package com.privilin.payPlugin.protocol.order;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 消费记录查询
 */
public final class ConsumeRecordProtocol extends BaseProtocol {

	public ConsumeRecordProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected TaskResult parseResponse(Object requestArgs, String response) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(response);
		if (serverResponse.resultCode == 1000) {
			result.success = true;
			// The parsed result object is handed over without conversion, so callers read the
			// records from the JSON themselves.
			result.data = (Object) serverResponse.result;
		} else if (serverResponse.resultCode == 1001) {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = serverResponse.error;
		} else if (serverResponse.resultCode == 1002) {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message =  Messages.message08;
		} else if (serverResponse.resultCode == 1003) {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = Messages.message11;
	    	// The action string is built from the constructor context's package name, the same as
	    	// in RechargeProtocol.
	    	Intent i = new Intent();
	    	i.setAction(context.getPackageName()+".logout");
	    	context.sendBroadcast(i);
		} else {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = serverResponse.error;
		}
		
		return result;
	}

	@Override
	protected List getParams() {
		
		@SuppressWarnings("unchecked")
		HashMap<String, Object> args = (HashMap<String, Object>) getRequestArgs();
		
		// Both casts throw ClassCastException if the caller stored other types. A missing entry
		// makes the field reads below throw NullPointerException.
		AppInfo appInfo = (AppInfo) args.get("appInfo");
		ZHUserInfo userInfo = (ZHUserInfo) args.get("userInfo");
		// The session id is taken from the SDK session at call time, not from the arguments, so
		// that session must exist before the request is built.
		String sessionId = ZHLoginSDK.getInstance().getSession().getSessionId();
		
		// 加密参数
		List<NameValuePair> encParams = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(encParams, "ct", userInfo.userName);
		WeixinLogin.addParam(encParams, "aj", appInfo.appId);
		WeixinLogin.addParam(encParams, "cd", sessionId);
		WeixinLogin.addParam(encParams, "dr", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getContext()));
		WeixinLogin.addParam(encParams, "kk", WeixinLogin.getDeviceInfo(ZHLoginSDK.getInstance().getContext()));
		WeixinLogin.addParam(encParams, "vv", "1.1.9.9");
		// Encrypted and plain parts are combined as in the recharge protocols, and the action here
		// is "xflog".
		SignedParams result = ZHEngyptor.encrypt(encParams, "pl");
		
		// 不需要加密的参数
		List<NameValuePair> normalParams = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(normalParams, "request_source", ZHLoginSDK.getInstance().getConfig().getRequestSource());
		WeixinLogin.appendParam(normalParams, "oc", ZHLoginSDK.getInstance().getChannelCode());
		
		List<NameValuePair> queryParams = result.toList();
		
		queryParams.addAll(ZHEngyptor.toRequestParams(normalParams)); // 加入不需要加密的参数
		
		// 请求的方法名
		queryParams.add(new BasicNameValuePair("a", "xflog"));
		return queryParams;
	}

	@Override
	protected String getLogTag() {
		return "消费记录查询";
	}
}
