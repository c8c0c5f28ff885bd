/*
 * Queries a direct-recharge order. queryOrder puts the order id, app id and current user info into
 * a HashMap for execute. getParams builds the signed and encoded parameters with the action
 * "gtdorder", and parseResponse maps the reply into a TaskResult. Unlike the consumption order
 * query, the token is taken from the login session when getParams runs. VIP fields in a successful
 * reply are written into the shared ZHUserInfo instance rather than the returned map. Code 1003
 * broadcasts a logout action.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.UserAccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 消费直冲订单查询接口
 */
public final class DirectOrderQueryProtocol extends BaseProtocol {
	
	public DirectOrderQueryProtocol(Context context){
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected String getLogTag() {
		return "消费直充订单查询";
	}
	
	/**
	 * 直冲直消订单查询
	 */
	public void queryOrder(String orderId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderid", orderId);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		// The user info object is captured now, and getParams reads its userName from it later.
		map.put("userInfo", ZHLoginSDK.getInstance().getUserInfo());
		this.execute(map);
	}
	
	@Override
	protected List getParams() {  
		HashMap<String, Object> map = (HashMap<String, Object>) getTaskData();
		String orderId = (String) map.get("orderid");
		String appId = (String) map.get("appId");
		String mid = null;
		if (ZHLoginSDK.getInstance().isMidEnabled()) {
			mid = UserAccountManager.getInstance().getMid();
		}
		// The token is read here, not from the task data, so it reflects the session when the
		// parameters are built. It is sent twice: signed as "tk", and encoded as "token" when it
		// is non-null.
		String token = ZHLoginSDK.getInstance().getLoginSession().getToken();
		ZHUserInfo userInfo= (ZHUserInfo) map.get("userInfo");
		
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		WeixinLogin.addParam(list, "mn", orderId);
		WeixinLogin.addParam(list, "zp", appId);
		WeixinLogin.addEncodedParam(list, "yx", userInfo.userName);
		WeixinLogin.addParam(list, "tk", token);

		WeixinLogin.addParam(list, "sde", WeixinLogin.getDeviceFingerprint(ZHLoginSDK.getInstance().getDeviceInfo()));
		WeixinLogin.addParam(list, "ssd", WeixinLogin.getDeviceIdentifier(ZHLoginSDK.getInstance().getDeviceInfo()));

		WeixinLogin.addParam(list, "wa", "1.1.9.9");
		// The seven pairs from "mn" to "wa" are signed with key "qm". The list is then replaced,
		// so every later pair is only encoded.
		SignedParams signedParams = ZHEngyptor.sign(list, "qm");
		List<BasicNameValuePair> _list = signedParams.getPairs(); 
		list = new ArrayList<BasicNameValuePair>();
		if(token!=null){
			WeixinLogin.addParam(list,"token",token);
		}
		
		// 云环境标识
		if(ZHLoginSDK.getInstance().isYunMode()){
			WeixinLogin.addParam(list, "yun", "1");
			if(mid!=null){
				WeixinLogin.addParam(list,"yun_source",mid);
			}
		}else if (WeixinLogin.isYunEnvironment(this.context)) {
			WeixinLogin.addParam(list, "yun", "0");
			if(mid!=null){
				WeixinLogin.addParam(list,"yun_source",mid);
			}
		} else {
			WeixinLogin.addParam(list, "yun", "0");
		}
		WeixinLogin.addEncodedParam(list, "oc", ZHLoginSDK.getInstance().getOc());
		WeixinLogin.addParam(list, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		_list.addAll(ZHEngyptor.encode(list));
		
		_list.add(new BasicNameValuePair("a", "gtdorder"));
		return _list;
	}

	@Override
	protected TaskResult parseResponse(Object taskConfig, String jsonStr) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(jsonStr);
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
				// These three values go into singleton state on ZHUserInfo.getInstance(), not into
				// result.data. For example, a reply with viplevel "3" still leaves the map with
				// just orderid, money and status.
				if (serverResponse.result.has("viplevel")) {
					 // 当前VIP等级
					ZHUserInfo.getInstance().setViplevel(serverResponse.result.getString("viplevel"));
				}
				if (serverResponse.result.has("upneedmoney")) {
					// 升级所需的钱数
					ZHUserInfo.getInstance().setUpneedmoney(serverResponse.result.getString("upneedmoney"));
				}
				if (serverResponse.result.has("levelneedmoney")) {
					// 累积消费所需的钱数
					ZHUserInfo.getInstance().setLevelneedmoney(serverResponse.result.getString("levelneedmoney"));
				}
				result.data = map;
			}
			// On success, message still carries whatever the server put in its error field.
			result.message = serverResponse.error;
		} else if (serverResponse.resultCode == 1002) {
			result.success=false;
			result.code=serverResponse.resultCode;
			result.message=Messages.message08;
		} else if (serverResponse.resultCode == 1003) {
			result.success=false;
			result.code=serverResponse.resultCode;
			result.message=Messages.message11;
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(this.context.getPackageName()+".logout");
			context.sendBroadcast(logoutIntent);
		} else {
			// There is no separate 1001 branch, so 1001 and any unknown code end here with the
			// server's code and error text.
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = serverResponse.error;
		}
		return result;
	}

}
