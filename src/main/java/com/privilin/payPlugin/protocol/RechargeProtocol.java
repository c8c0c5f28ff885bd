/*
 * Creates a recharge order on the server and turns the reply into a PayInfo. getParams reads
 * amount, payment type, card and app fields from the request-argument map and encrypts them with
 * device and platform data. It then appends plain recharge-type, scene and device fields, plus the
 * action "corder". On code 1000, parseResponse fills PayInfo with the order number and amount and,
 * when present, a channel URL, a "weixin" payment request and a "heepay_weixin" token pair. Other
 * codes give a failed TaskResult, and 1003 also broadcasts a logout action.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.request.PayInfo;
import com.privilin.payPlugin.request.PayRequest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public final class RechargeProtocol extends BaseProtocol {

	public RechargeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected TaskResult parseResponse(Object requestArgs, String response) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(response);
		if (serverResponse.resultCode == 1000) {
			result.success = true;
			PayInfo payInfo = new PayInfo();
			if (serverResponse.result != null) {
				// orderid and money are read without has() checks, so a success reply lacking
				// either throws JSONException out of parseResponse.
				payInfo.setOrderNo(serverResponse.result.getString("orderid"));
				payInfo.setAmount(serverResponse.result.getDouble("money"));
				
				if (serverResponse.result.has("pay_request_url")) {
					payInfo.setChannel(serverResponse.result.getString("pay_request_url"));
				}
				if (serverResponse.result.has("can_use_return_card")) {
					serverResponse.result.getString("can_use_return_card");
				}

				//微信
				if(serverResponse.result.has("weixin")){
					JSONObject	weixin = serverResponse.result.getJSONObject("weixin");

					PayRequest2 payRequest = null;
					if (weixin != null) {
						payRequest = new PayRequest2();
						String orderNo = serverResponse.result.getString("orderid");
						payRequest.setAppId(weixin.getString("appid"));
						payRequest.setPartnerId(weixin.getString("partnerid"));
						payRequest.setPrepayId(weixin.getString("prepayid"));

						payRequest.setNonceStr(weixin.getString("noncestr"));
						// org.json getLong accepts a number or a numeric string here.
						payRequest.setTimestamp(weixin.getLong("timestamp"));
						payRequest.setPackageName(weixin.getString("package"));
						payRequest.setSign(weixin.getString("sign"));

						payInfo.setPayRequest(payRequest);
					}
				}
				
				//微信
				if(serverResponse.result.has("heepay_weixin")){
					JSONObject	weixin = serverResponse.result.getJSONObject("heepay_weixin");
					if (weixin != null) {
						payInfo.setPrepayId(weixin.getString("token_id"));
						payInfo.setReturnUrl(weixin.getString("agent_id"));
					}
				}
			}
			// data is set even when the result object was null, giving a PayInfo with no fields
			// set.
			result.data = (Object) payInfo;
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
		HashMap<String, String> baseParams = (HashMap<String, String>) getRequestArgs();

		// 先准备需要加密的参数
		String userName = baseParams.get("userName");
		String sessionId = baseParams.get("token");
		String rechargeAmount = baseParams.get("payCoins");
		String paymentType = baseParams.get("payType");
		String agent = baseParams.get("other");
		String appId = baseParams.get("appId");
		String type19 = baseParams.get("type_19");
		String cardNum = baseParams.get("cardNum");
		String cardPwd = baseParams.get("cardPwd");

		// rechargeType decides below whether the return-card id is sent.
		String recharge_type = baseParams.get("rechargeType"); // 充值类型
		String recharge_type_returnCard = baseParams.get("rechargeReturnCardId"); // 返利卡ID，仅在充值类型为2时传递
		
		String clientscene = baseParams.get("clientscene");

		// 加密参数
		List<NameValuePair> encParams = new ArrayList<NameValuePair>();
		WeixinLogin.appendParam(encParams, "fb", userName);
		WeixinLogin.addParam(encParams, "gx", sessionId);
		WeixinLogin.addParam(encParams, "gl", rechargeAmount);
		WeixinLogin.addParam(encParams, "lz", paymentType);
		WeixinLogin.addParam(encParams, "km", agent);
		WeixinLogin.addParam(encParams, "ls", appId);
		WeixinLogin.addParam(encParams, "at", type19);

		WeixinLogin.addParam(encParams, "dm", cardNum);
		WeixinLogin.addParam(encParams, "dn", cardPwd);
		WeixinLogin.addParam(encParams, "sss", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getContext()));
		
		WeixinLogin.addParam(encParams, "nnf", WeixinLogin.getDeviceInfo(ZHLoginSDK.getInstance().getContext()));
		WeixinLogin.addParam(encParams, "dfs", "1.1.9.9");
		WeixinLogin.appendParam(encParams, "dps", ZHLoginSDK.getInstance().getPlatformInfo());

		SignedParams result = ZHEngyptor.encrypt(encParams, "qh");

		// 不需要加密的参数
		List<NameValuePair> normalParams = new ArrayList<NameValuePair>();
		WeixinLogin.addParam(normalParams, "rt", recharge_type);
		// Putting the literal first avoids a NullPointerException when rechargeType is absent;
		// only the exact string "2" adds "ri".
		if ("2".equals(recharge_type)) {
			WeixinLogin.addParam(normalParams, "ri", recharge_type_returnCard);
		}
		WeixinLogin.addParam(normalParams, "cs", clientscene);
		
		// The value of a system property is sent unencrypted, next to the encrypted device data
		// above.
		WeixinLogin.addParam(normalParams, "did", SystemProperties.get("ro.droid4x.did")); // 模拟器设备ID
		WeixinLogin.addParam(normalParams, "request_source", ZHLoginSDK.getInstance().getConfig().getRequestSource());
		WeixinLogin.appendParam(normalParams, "oc", ZHLoginSDK.getInstance().getChannelCode());

		List<NameValuePair> queryParams = result.toList();

		queryParams.addAll(ZHEngyptor.toRequestParams(normalParams)); // 加入不需要加密的参数

		// 加入方法名
		queryParams.add(new BasicNameValuePair("a", "corder"));
		return queryParams;
	}

	@Override
	protected String getLogTag() {
		return "充值";
	}

}
