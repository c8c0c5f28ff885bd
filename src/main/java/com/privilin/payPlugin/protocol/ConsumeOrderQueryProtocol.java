/*
 * Queries one consumption order on the server. getParams turns the task data into a list of
 * parameters: some are signed, some are only encoded, and the list carries the action "gtorder".
 * parseResponse maps the reply's result code onto a TaskResult. The task data must be a HashMap
 * with String values under "orderid" and "appId". On success the order fields are copied into a
 * new map, and code 1003 also broadcasts a logout action built from the package name.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 消费订单查询接口
 */
public final class ConsumeOrderQueryProtocol extends BaseProtocol {
	
	/**
	 * All four protocols in this package post to ApiUrls.acUrl, and the "a" pair added in
	 * getParams is what sets them apart.
	 */
	public ConsumeOrderQueryProtocol(Context context){
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected String getLogTag() {
		return "消费订单查询";
	}
	
	
	@Override
	protected List getParams() {  
		// The task data must be a HashMap, and each value read here must be a String, or the casts
		// throw ClassCastException.
		HashMap<String, Object> map = (HashMap<String, Object>) getTaskData();
		String ef = (String) map.get("orderid");
		String gh = (String) map.get("appId");
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		WeixinLogin.addParam(list, "ef", ef);
		WeixinLogin.addParam(list, "gh", gh);
		WeixinLogin.addParam(list, "se", WeixinLogin.getDeviceFingerprint(ZHLoginSDK.getInstance().getDeviceInfo()));
		WeixinLogin.addParam(list, "dd", WeixinLogin.getDeviceIdentifier(ZHLoginSDK.getInstance().getDeviceInfo()));
		WeixinLogin.addParam(list, "wq", "1.1.9.9");
		// Only the five pairs added above are signed, with key "ik". The list is then replaced, so
		// request_source and oc below are encoded but not signed.
		SignedParams signedParams = ZHEngyptor.sign(list, "ik");
		list = new ArrayList<BasicNameValuePair>();
		WeixinLogin.addParam(list, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		WeixinLogin.addEncodedParam(list, "oc", ZHLoginSDK.getInstance().getOc());
		// The final order is the signed pairs first, then the encoded pairs, then the plain action
		// pair "a"="gtorder".
		List<BasicNameValuePair> _list = signedParams.getPairs(); 
		_list.addAll(ZHEngyptor.encode(list));
		_list.add(new BasicNameValuePair("a", "gtorder"));
		return _list;
	}

	@Override
	protected TaskResult parseResponse(Object taskConfig, String jsonStr) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(jsonStr);
		// getString throws JSONException when orderid, money or status is missing, so the method
		// ends with that exception instead of a result. The three VIP-related keys are copied only
		// when present.
		if (serverResponse.resultCode == 1000) {
			// 订单查询成功
			result.success = true;
			if (null != serverResponse.result) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("orderid", serverResponse.result.getString("orderid"));
				// 订单金额
				map.put("money", serverResponse.result.getString("money"));  
				// 订单状态
				map.put("status", serverResponse.result.getString("status"));
				if (serverResponse.result.has("viplevel")) {
					// 当前VIP等级
					map.put("viplevel", serverResponse.result.getString("viplevel"));
				}
				if (serverResponse.result.has("upneedmoney")) {
					// 升级所需的钱数
					map.put("upneedmoney", serverResponse.result.getString("upneedmoney"));
				}
				if (serverResponse.result.has("levelneedmoney")) {
					// 累积消费所需的钱数
					map.put("levelneedmoney", serverResponse.result.getString("levelneedmoney"));
				}
				result.data = map;
			}
		} else if (serverResponse.resultCode == 1001) {
			// Every code other than 1000 leaves success false and keeps the server's code. 1001
			// and unknown codes keep the server's error text, while 1002 and 1003 replace it with
			// fixed Messages strings.
			result.success=false;
			result.code=serverResponse.resultCode;
			result.message=serverResponse.error;
		} else if (serverResponse.resultCode == 1002) {
			result.success=false;
			result.code=serverResponse.resultCode;
			result.message=Messages.message08;
		} else if (serverResponse.resultCode == 1003) {
			result.success=false;
			result.code=serverResponse.resultCode;
			result.message=Messages.message11;
			// The action is the package name plus ".logout", for example
			// "com.example.game.logout". Only receivers registered for that exact action get the
			// broadcast.
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(this.context.getPackageName()+".logout");
			context.sendBroadcast(logoutIntent);
		} else {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = serverResponse.error;
		}
		return result;
	}

}
