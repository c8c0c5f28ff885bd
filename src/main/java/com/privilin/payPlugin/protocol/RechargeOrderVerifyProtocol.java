/*
 * Builds and reads the order-check request for a recharge. getParams reads string arguments from
 * the request-argument map and encrypts most of them, together with device data, through
 * ZHEngyptor.encrypt. It then appends plain parameters and the action name "order_verify".
 * parseResponse copies that same argument map into the result data and adds the server's verify
 * code, money and rewards on code 1000; any VIP fields go into the shared ZHUserInfo singleton.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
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
 * 充值订单验证
 */
public final class RechargeOrderVerifyProtocol extends BaseProtocol {

	public RechargeOrderVerifyProtocol(Context context) {
		// Posts to the same ApiUrls.acUrl endpoint as the other protocols here; the "a" parameter,
		// not the URL, selects the server action.
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected TaskResult parseResponse(Object requestArgs, String response) throws JSONException {
		TaskResult result = new TaskResult();
		// The caller's request arguments are read back through getRequestArgs, so the result data
		// holds them alongside the server fields.
		HashMap<String, Object> basicParams = (HashMap<String, Object>) getRequestArgs();// 请求参数
		HashMap<String, Object> responseResult = new HashMap<String, Object>();
		responseResult.putAll(basicParams);
		
		ServerResponse serverResponse = new ServerResponse(response);
		// Only 1000 counts as success; a null result object still succeeds, with data holding just
		// the request arguments and no verifyCode.
		if (serverResponse.resultCode == 1000) {
			result.success = true;
			if (serverResponse.result != null) {
				// Unlike the guarded fields below, "verify" is required: getString throws
				// JSONException when it is absent, and that exception leaves parseResponse.
				String verifyCode = serverResponse.result.getString("verify"); // 充值校验码。
				responseResult.put("verifyCode", verifyCode);
				
				if(serverResponse.result.has("money")){
					double money = serverResponse.result.getDouble("money");
					responseResult.put("money", money);
				}
				
				if(serverResponse.result.has("rewards")){
					double rewards = serverResponse.result.getDouble("rewards");
					responseResult.put("rewards", rewards);
				}
				
				// VIP fields are not put into the result map; they update the ZHUserInfo
				// singleton, so later readers of it see the new values.
				if(serverResponse.result.has("viplevel")){
					String viplevel = serverResponse.result.getString("viplevel"); // vip等级
					ZHUserInfo.getInstance().setViplevel(viplevel);
				}
				
				if(serverResponse.result.has("upneedmoney")){
					String upneedmoney = serverResponse.result.getString("upneedmoney"); // vip需求金额差
					ZHUserInfo.getInstance().setUpneedmoney(upneedmoney);
				}
				
				if(serverResponse.result.has("levelneedmoney")){
					String levelneedmoney = serverResponse.result.getString("levelneedmoney"); // vip新等级需求金额
					ZHUserInfo.getInstance().setLevelneedmoney(levelneedmoney);
				}
				
				
			}
			// On success the server's error field is reused as the message shown to the user.
			result.message = serverResponse.error;//验证成功的提示
			result.data = responseResult;
			
		} else if (serverResponse.resultCode == 1001) {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = serverResponse.error;
		} else if (serverResponse.resultCode == 1002) {
			result.success = false;
			result.code = serverResponse.resultCode;
			// For 1002 the server text is replaced by a fixed text from Messages.
			result.message = Messages.message08;
		}
		
		return result;
	}

	@Override
	protected List getParams() {
		
		// Values are read by fixed keys; an absent key gives null, which is passed to addParam
		// unchanged.
		@SuppressWarnings("unchecked")
		HashMap<String, String> baseParams = (HashMap<String, String>) getRequestArgs();

		// 先准备需要加密的参数
		String userName = baseParams.get("userName");
		String sessionId = baseParams.get("token");
		String rechargeOrderNo = baseParams.get("orderid");
		String status = baseParams.get("status");
		String rechargeAmount = baseParams.get("payMoney");
		String agent = baseParams.get("other");
		String appId = baseParams.get("appId");
		String type = baseParams.get("type");

		// 加密参数
		List<NameValuePair> encParams = new ArrayList<NameValuePair>();
		// Entries are added in a fixed order under short fixed keys. The first uses appendParam
		// and the rest use addParam, and the whole list is encrypted together below.
		WeixinLogin.appendParam(encParams, "xml", userName);
		WeixinLogin.addParam(encParams, "fj", sessionId);
		WeixinLogin.addParam(encParams, "cq", rechargeOrderNo);
		WeixinLogin.addParam(encParams, "ls", status);
		WeixinLogin.addParam(encParams, "nx", rechargeAmount);
		WeixinLogin.addParam(encParams, "sz", agent);
		WeixinLogin.addParam(encParams, "hn", appId);
		WeixinLogin.addParam(encParams, "pt", type);

		// Device id and device info come from the SDK's global context, not from the context given
		// to the constructor.
		WeixinLogin.addParam(encParams, "xsp", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getContext()));
		WeixinLogin.addParam(encParams, "bsd", WeixinLogin.getDeviceInfo(ZHLoginSDK.getInstance().getContext()));
		WeixinLogin.addParam(encParams, "as", "1.1.9.9");

		// The second argument to encrypt is a fixed string that differs from one protocol to the
		// next. The SignedParams it returns becomes the start of the query list.
		SignedParams result = ZHEngyptor.encrypt(encParams, "js");

		// 不需要加密的参数
		List<NameValuePair> normalParams = new ArrayList<NameValuePair>();

		// Request source and channel code stay outside the encrypted block and are converted by
		// ZHEngyptor.toRequestParams before being appended.
		WeixinLogin.addParam(normalParams, "request_source", ZHLoginSDK.getInstance().getConfig().getRequestSource());
		WeixinLogin.appendParam(normalParams, "oc", ZHLoginSDK.getInstance().getChannelCode());

		List<NameValuePair> queryParams = result.toList();

		queryParams.addAll(ZHEngyptor.toRequestParams(normalParams)); // 加入不需要加密的参数

		// 加入方法名
		queryParams.add(new BasicNameValuePair("a", "order_verify"));
		return queryParams;
	}

	@Override
	protected String getLogTag() {
		return "充值订单验证";
	}

}
