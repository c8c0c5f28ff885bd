/*
 * Redeems a recharge voucher for the logged-in user and updates the stored balance. getParams
 * expects the request map to hold "appInfo" as an AppInfo and "voucherId" as a String. It signs
 * the core pairs, encrypts the token, yun and source pairs, and appends the action pair.
 * parseResponse stores the new balance on code 1000, broadcasts a logout intent on code 1003, and
 * maps codes 1002 to 1004 to fixed Messages strings.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值代金券使用
 */
public final class UseRechargeVoucherProtocol extends BaseProtocol {

	public UseRechargeVoucherProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}
	
	@Override
	protected List getParams() {
		List params;
		
		// A missing "appInfo" entry makes appInfo null, and reading appId below then throws.
		Map paramMap = (HashMap)this.getRequestParams();
		AppInfo appInfo = (AppInfo)paramMap.get("appInfo");
		String voucherId = (String)paramMap.get("voucherId");
		
		// 制造请求参数
		params = new ArrayList();
		WeixinLogin.addParam(params, "cfg", appInfo.appId);

		// 获取渠道号
		String chanelId =ZHLoginSDK.getInstance().getChannelId();
		if (!"".equals(chanelId) && chanelId != null) {

			WeixinLogin.addOptionalParam(params,
					"nea", chanelId);
		}
		// 设备标识
		WeixinLogin.addParam(params, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance()
				.getDeviceInfo()));
		// 设备标识来源
		WeixinLogin.addParam(params, "dr", WeixinLogin.getDeviceIdSource(ZHLoginSDK.getInstance()
				.getDeviceInfo()));
		WeixinLogin.addParam(params, "sq", "1.1.9.9");
		// The user id is taken through ZHLoginSDK.getUserInfo(), not from the request map.
		WeixinLogin.addParam(params, "un", ZHLoginSDK.getInstance().getUserInfo().getUserId());
		WeixinLogin.addParam(params, "vi", voucherId); // 充值代金券ID

		SignedParams sparams = (SignedParams) ZHEngyptor.signParams(params,
				"uks");

		// 公共参数
		String sessionId = ZHLoginSDK.getInstance().getTokenManager().getToken();
		List<NameValuePair> extraParams = new ArrayList<NameValuePair>();
		if (sessionId != null) {
			WeixinLogin.addParam(extraParams, "token",
					sessionId);
		}
		// yunSourceMid stays null unless the account manager is enabled, and in that case no
		// "yun_source" pair is ever added.
		String yunSourceMid = null;
		if (ZHLoginSDK.getInstance().isAccountManagerEnabled()) {
			yunSourceMid = AccountManager.getInstance().getMid();
		}

		// Yun mode sends yun=1, a yun environment outside yun mode sends yun=0, and both add
		// yun_source when a mid exists; otherwise only yun=0 is sent.
		if (ZHLoginSDK.getInstance().isYunMode()) {
			WeixinLogin.addParam(extraParams, "yun", "1");
			if (yunSourceMid != null) {
				WeixinLogin.addParam(extraParams, "yun_source",
						yunSourceMid);
			}
		} else if (WeixinLogin
				.isYunEnvironment(context)) {
			WeixinLogin.addParam(extraParams, "yun", "0");
			if (yunSourceMid != null) {
				WeixinLogin.addParam(extraParams, "yun_source",
						yunSourceMid);
			}
		} else {
			WeixinLogin.addParam(extraParams, "yun", "0");
		}
		WeixinLogin.addOptionalParam(extraParams, "oc", ZHLoginSDK
				.getInstance().getOc());
		WeixinLogin
		.addParam(extraParams,
				"request_source",
				ZHLoginSDK.getInstance().getAppInfo()
						.getRequestSource());
		// The signed list becomes the body, with the encrypted extras and then the action pair
		// appended.
		params = sparams.getParamList();
		params.addAll(ZHEngyptor
				.encryptParams(extraParams));
		// 添加a参数
		params.add(new BasicNameValuePair("a",
				"use_recharge_voucher"));
		return params;
	}

	@Override
	protected TaskResult parseResponse(Object arg0, String jsonString)
			throws JSONException {
		TaskResult tr = new TaskResult();
		ServerResponse response = new ServerResponse(
				jsonString);
		ZHUserInfo userInfo = ZHUserInfo.getInstance();
		// Codes outside 1000 to 1004 return the server's code and error text.
		if (response.resultCode == 1000) {
			tr.success = true;
			JSONObject usrInfo = response.result;

			if (usrInfo.has("money")) {
				// Money is read as a string and parsed by Float.valueOf, so a non-numeric value
				// throws NumberFormatException.
				userInfo.setPrivilinMoney(Float.valueOf(usrInfo.getString("money")));
			}
			
			// Unlike the failure branches, only success attaches the user info to the result.
			tr.userInfo = userInfo;
			// 获取到的用户信息保存一份到内存中
		} else if (response.resultCode == 1001) {
			tr.success = false;
			tr.resultCode = response.resultCode;
			tr.error = response.error;

		} else if (response.resultCode == 1002) {
			tr.success = false;
			tr.resultCode = response.resultCode;
			tr.error = Messages.message08;

		} else if (response.resultCode == 1003) {
			tr.success = false;
			tr.resultCode = response.resultCode;
			tr.error = Messages.message11;
			// Same logout broadcast as the other protocols: the package name followed by
			// ".logout".
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else if (response.resultCode == 1004) { //代金劵被使用过一次
			tr.success = false;
			tr.resultCode = response.resultCode;
			tr.error = Messages.message14;
		} else {
			tr.success = false;
			tr.resultCode = response.resultCode;
			tr.error = response.error;
		}

		return tr;
	}

	@Override
	protected String getLogTag() {
		return "使用充值代金券";
	}

}
