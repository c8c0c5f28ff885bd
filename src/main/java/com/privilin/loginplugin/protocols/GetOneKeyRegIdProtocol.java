/*
 * Requests a one-key registration identifier from the server. getParams builds a small signed
 * group from the device id, the MAC address and a fixed version string, then appends encoded
 * request_source and oc and the action phone_reg_new. parseResponse returns the mkey string from
 * the reply as TaskResult data, or null when the call fails or the key is absent.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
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
 * @Description: 获取一键注册标识
 */
public final class GetOneKeyRegIdProtocol extends BaseProtocol {

	public GetOneKeyRegIdProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * json解析
	 */
	@Override
	protected TaskResult parseResponse(Object obj, String taskResult)
			throws JSONException {
		TaskResult retuTaskResult = new TaskResult();
		ServerResponse resp = new ServerResponse(taskResult);
		// Stays null unless the code is 1000 and the result holds mkey, so callers must check data
		// for null even when success is true.
		String mkey=null;
		if (resp.resultCode == 1000) {
			retuTaskResult.success = true;
	        if (resp.result!=null && resp.result.has("mkey")) {
				mkey=resp.result.getString("mkey");
			}
			
		} else  if (resp.resultCode == 1001) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}else if (resp.resultCode == 1002) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message08;
		} else if (resp.resultCode == 1003) {
			// Code 1003 sets message11 here but sends no logout broadcast.
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message11;
		} else {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}
		// data is assigned after all branches, so every failure carries a null data field.
		retuTaskResult.data=mkey;
		return retuTaskResult;
	}

	/**
	 * 参数
	 */
	@Override
	protected List getParams() {
		HashMap<String, String> requestMap = (HashMap<String, String>) getRequestData();
		// A null request map makes getParams return null instead of a parameter list; the map's
		// contents are not read otherwise.
		if (requestMap==null) {
			return null;
		}
		// Only device data identifies this request; no user id or token is sent.
		DeviceInfo dInfo = ZHLoginSDK.getInstance().getDeviceInfo();
		List<NameValuePair> templates = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(templates, "dx", WeixinLogin.getDeviceId(dInfo));
		WeixinLogin.addParam(templates, "ae", WeixinLogin.getMacAddress(dInfo));
		WeixinLogin.addParam(templates, "cp", "1.1.9.9");
		// The device group goes to ZHEngyptor.encrypt with tag xks.
		SignedParams signedParams = ZHEngyptor.encrypt(templates, "xks");
		List<NameValuePair> extraTemplates = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(extraTemplates,
				"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		WeixinLogin.addEncodedParam(extraTemplates, "oc", ZHLoginSDK.getInstance().getChannelCode());
		List<NameValuePair> params = signedParams.toList();
		List<NameValuePair> extraParams = ZHEngyptor.encode(extraTemplates);
		params.addAll(extraParams);
		// The action a=phone_reg_new is appended after the encoded extras.
		params.add(new BasicNameValuePair("a", "phone_reg_new"));
		return params;
	}

	@Override
	protected String getLogTag() {
		return "获取一键注册标识";
	}

}
