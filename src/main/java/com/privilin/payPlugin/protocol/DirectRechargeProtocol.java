/*
 * Places a direct-recharge order and returns what the client needs to pay for it. submitOrder
 * collects order, payment-type, card and voucher data, plus login state, into a HashMap for
 * execute. getParams builds parameters signed with key "rj" and tagged with the action "dorder".
 * parseResponse turns a successful reply into a PayInfo holding the order id. The payment URL, the
 * amount net of voucher, a WeChat payment request and heepay data are added only when their keys
 * are present. Failure codes follow the same mapping as the other protocols here, and 1003 also
 * broadcasts a logout action.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.UserAccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.request.PayInfo;
import com.privilin.payPlugin.request.PayRequest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直冲消费
 */
public final class DirectRechargeProtocol extends BaseProtocol {

	public DirectRechargeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected String getLogTag() {
		return "直充直消";
	}

	/**
	 * 消费接口
	 * 
	 * @param orderId
	 *            用户订单号
	 * @param consumeCoins
	 *            充值对游戏币单位
	 * @param goodName
	 *            商品名称
	 * @param goodDes
	 *            商品描述
	 * @param other
	 *            其它
	 * @param deviceInfo
	 *            设备信息
	 * @param payType
	 *            充值方式
	 * @param userParam
	 *            用户自定义字段
	 * @param typeNineteen
	 *            此充值方式对应的type
	 * @param cardNum
	 *            代表卡号
	 * @param cardPwd
	 *            代表密码
	 * @param cardFee
	 *            代表额度
	 * @param voucher
	 *            代金券
	 */
	public void submitOrder(String orderId, String consumeCoins, String goodName, String goodDes, String other,
			DeviceInfo deviceInfo, String payType, String userParam, String typeNineteen, String cardNum,
			String cardPwd, String cardFee, VoucherBean voucher) {

		// The user info and login session must exist when submitOrder is called, because their
		// fields are read immediately.
		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
		String token = ZHLoginSDK.getInstance().getLoginSession().getToken();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userInfo.userName);
		map.put("token", token);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("consumeCoins", consumeCoins);
		map.put("goodName", goodName);
		map.put("goodDes", goodDes);
		map.put("other", other);
		map.put("user_orderid", orderId);
		map.put("devInfo", deviceInfo);
		map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		map.put("pay_type", payType);
		map.put("userParam", userParam);
		map.put("type_19", typeNineteen);
		map.put("cardNum", cardNum);
		map.put("cardPwd", cardPwd);
		map.put("cardFee", cardFee);
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		
		map.put("voucher", voucher);
		// getParams reads these keys back by name, so the key strings here and there must stay in
		// step.
		this.execute(map);
	}

	@Override
	protected List getParams() {

		HashMap<String, Object> map = (HashMap<String, Object>) this.getTaskData();

		String userName = (String) map.get("userName");
		String token = (String) map.get("token");

		String consumeCoins = (String) map.get("consumeCoins");
		String goodName = (String) map.get("goodName");
		String goodDes = (String) map.get("goodDes");
		String other = (String) map.get("other");
		String appId = (String) map.get("appId");
		String user_orderid = (String) map.get("user_orderid");
		DeviceInfo devInfo = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		String pay_type = (String) map.get("pay_type");
		String userParam = (String) map.get("userParam");
		String type_19 = (String) map.get("type_19");
		String cardNum = (String) map.get("cardNum");
		String cardPwd = (String) map.get("cardPwd");
		String cardFee = (String) map.get("cardFee");
		String mid = null;
		// mid is fetched only when mid support is on, and it stays null otherwise, which
		// suppresses yun_source.
		if (ZHLoginSDK.getInstance().isMidEnabled()) {
			mid = UserAccountManager.getInstance().getMid();
		}		
		VoucherBean voucher= (VoucherBean) map.get("voucher");		
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		WeixinLogin.addEncodedParam(list, "yx", userName);
		WeixinLogin.addParam(list, "zc", token);  
		WeixinLogin.addParam(list, "cc", user_orderid);
		WeixinLogin.addParam(list, "mm", consumeCoins);
		WeixinLogin.addParam(list, "sw", goodName);
		WeixinLogin.addParam(list, "an", goodDes);
		WeixinLogin.addParam(list, "md", other);
		WeixinLogin.addParam(list, "wb", appId);  
		WeixinLogin.addParam(list, "div", WeixinLogin.getDeviceIdentifier(devInfo));
		WeixinLogin.addParam(list, "fc", WeixinLogin.getDeviceFingerprint(devInfo));
		WeixinLogin.addEncodedParam(list, "up", userParam);
		WeixinLogin.addEncodedParam(list, "cl", channelID);
		WeixinLogin.addParam(list, "pt", pay_type);
		WeixinLogin.addParam(list, "at", type_19);
		WeixinLogin.addParam(list, "dm", cardNum);
		WeixinLogin.addParam(list, "dn", cardPwd);
		WeixinLogin.addParam(list, "cf", cardFee);
		WeixinLogin.addParam(list, "wca", "1.1.9.9");
		// The eighteen pairs from "yx" to "wca" are signed. userName, userParam and channelID go
		// through addEncodedParam and the rest through addParam, including the card number,
		// password and fee.
		SignedParams signedParams = ZHEngyptor.sign(list, "rj");
		List<BasicNameValuePair> _list = signedParams.getPairs();
		// The list is replaced after signing, so the voucher, device-property, yun, oc and
		// request_source pairs are encoded but not signed.
		list = new ArrayList<BasicNameValuePair>();
		// The voucher's getId is called directly, so submitOrder must be given a VoucherBean.
		WeixinLogin.addParam(list, "vi", voucher.getId());
		WeixinLogin.addParam(list, "vot", voucher.getVoucher_type());  
		// Reads a system property through SystemPropertyReader.get and sends its value as "did".
		WeixinLogin.addParam(list, "did", SystemPropertyReader.get("ro.droid4x.did"));
		// Yun mode sends yun=1 and everything else sends yun=0. For example, in a yun environment
		// with mid "m1", the result is yun=0 plus yun_source=m1. Without mid support, no
		// yun_source is sent.
		if (ZHLoginSDK.getInstance().isYunMode()) {
			WeixinLogin.addParam(list, "yun", "1");
			if (mid != null) {
				WeixinLogin.addParam(list, "yun_source", mid);
			}
		} else if (WeixinLogin.isYunEnvironment(this.context)) {
			WeixinLogin.addParam(list, "yun", "0");
			if (mid != null) {
				WeixinLogin.addParam(list, "yun_source", mid);
			}
		} else {
			WeixinLogin.addParam(list, "yun", "0");
		}
		WeixinLogin.addEncodedParam(list, "oc", ZHLoginSDK.getInstance().getOc());
		//request_source 请求来源
		WeixinLogin.addParam(list, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		_list.addAll(ZHEngyptor.encode(list));
		// The plain action pair "a"="dorder" is appended last, after the signed and encoded pairs.
		_list.add(new BasicNameValuePair("a", "dorder"));
		return _list;
	}

	@Override
	protected TaskResult parseResponse(Object taskSettings, String jsonStr) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(jsonStr);
		if (serverResponse.resultCode == 1000) {
			result.success = true;
			if (null != serverResponse.result) {
				// orderid is required. getString throws JSONException if it is missing, and that
				// exception ends parseResponse.
				String orderId = serverResponse.result.getString("orderid");
				PayInfo payInfo = new PayInfo();
				payInfo.setOrderNo(orderId);
				if (serverResponse.result.has("pay_request_url")) {
					// The payment request URL is stored through setChannel.
					payInfo.setChannel(serverResponse.result.getString("pay_request_url"));
				}
				if (serverResponse.result.has("order_money_except_voucher_amount")) {
					// The net amount arrives as a string and is parsed with Float.valueOf, so
					// "12.50" becomes 12.5f. A non-numeric string throws NumberFormatException.
					payInfo.setFee(Float.valueOf(serverResponse.result.getString("order_money_except_voucher_amount")));
				}
				// 微信支付参数
				if (serverResponse.result.has("weixin")) {
					// Once "weixin" is present, all seven of its fields are required: a missing
					// one makes getString or getLong throw JSONException. timestamp is read as a
					// long.
					JSONObject jObj = serverResponse.result.getJSONObject("weixin");
					if (null != jObj) {
						PayRequest2 payRequest = new PayRequest2();
						serverResponse.result.getString("orderid"); 
						payRequest.setAppId(jObj.getString("appid"));
						payRequest.setPartnerId(jObj.getString("partnerid"));
						payRequest.setPrepayId(jObj.getString("prepayid"));
						payRequest.setNonceStr(jObj.getString("noncestr"));
						payRequest.setTimestamp(jObj.getLong("timestamp"));
						payRequest.setPackageName(jObj.getString("package")); 
						payRequest.setSign(jObj.getString("sign"));
						// Without a "weixin" object, the PayInfo has no pay request attached.
						payInfo.setPayRequest(payRequest);
					}
				}
				// 获取heepay微信支付信息
				if (serverResponse.result.has("heepay_weixin")) {
					JSONObject jObj = serverResponse.result.getJSONObject("heepay_weixin");
					if(null != jObj ){
						// Heepay data reuses PayInfo fields: token_id goes into the prepay id and
						// agent_id into the return URL.
						payInfo.setPrepayId(jObj.getString("token_id"));
						payInfo.setReturnUrl(jObj.getString("agent_id"));
					}
				}  
				// On success data is a PayInfo, and when result is absent data stays unset even
				// though success is true.
				result.data = payInfo;
			}
		} else if (serverResponse.resultCode == 1001) {
			result.success = false;
			result.code = serverResponse.resultCode;
			// 1001 and unknown codes keep the server's error text, while 1002 and 1003 use fixed
			// Messages strings.
			result.message = serverResponse.error;  
		} else if (serverResponse.resultCode == 1002) {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = Messages.message08;
		} else if (serverResponse.resultCode == 1003) {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = Messages.message11;
			// 发送广播
			Intent logoutIntent = new Intent();
			// The action is the package name plus ".logout", for example
			// "com.example.game.logout".
			logoutIntent.setAction(this.context.getPackageName() + ".logout");
			context.sendBroadcast(logoutIntent);
		} else {
			result.success = false;
			result.code = serverResponse.resultCode;
			result.message = serverResponse.error;
		}
		return result;
	}

}
