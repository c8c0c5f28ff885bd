/*
 * Submits a consumption order. submitOrder gathers user, session, app and order data into a
 * HashMap and passes it to execute, and getParams reads the same keys back through getTaskData.
 * From them it builds signed and encoded parameters with the action "xorder_consume".
 * parseResponse turns the reply into a TaskResult whose data, on success, is the "money" string.
 * The token and user name are captured when submitOrder runs, but mid, the yun flags,
 * request_source and oc are read when getParams runs. Code 1003 broadcasts a logout action scoped
 * to the package name.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 消费的接口
 */
public final class ConsumeProtocol2 extends BaseProtocol {

	public ConsumeProtocol2(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected String getLogTag() {
		return "消费";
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
	 * @param userParam
	 *            用户自定义字段
	 * @param voucher
	 *            代金券
	 */
	public void submitOrder(String orderId, String consumeCoins, String goodName, String goodDes, String other,
			DeviceInfo deviceInfo, String userParam, VoucherBean voucher) {

		// Login state is read at call time, and userInfo and the login session must already exist
		// because their fields are used at once.
		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
		String token = ZHLoginSDK.getInstance().getLoginSession().getToken();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userInfo.userName);
		// "pwd" is stored as a literal null, so the "hn" pair in getParams gets a null value.
		map.put("pwd", null);
		map.put("token", token);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("consumeCoins", consumeCoins);
		map.put("goodName", goodName);
		map.put("goodDes", goodDes);
		map.put("other", other);
		map.put("user_orderid", orderId);
		map.put("devInfo", deviceInfo);
		map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		map.put("userParam", userParam);
		map.put("voucher", voucher);
		// getParams reads each of these keys back by name, so renaming a key here means renaming
		// it there too.
		this.execute(map);
	}

	@Override
	protected List getParams() {

		HashMap<String, Object> map = (HashMap<String, Object>) this.getTaskData();
		String userName = (String) map.get("userName");
		String pwd = (String) map.get("pwd");
		String mid = null;
		// mid is fetched only when mid support is on. Otherwise it stays null and yun_source is
		// never sent.
		if (ZHLoginSDK.getInstance().isMidEnabled()) {
			mid = UserAccountManager.getInstance().getMid();
		}
		String consumeCoins = (String) map.get("consumeCoins");
		String goodName = (String) map.get("goodName");
		String goodDes = (String) map.get("goodDes");
		String other = (String) map.get("other");
		String appId = (String) map.get("appId");
		String user_orderid = (String) map.get("user_orderid");
		DeviceInfo devInfo = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		String userParam = (String) map.get("userParam");
		String token = (String) map.get("token");
		VoucherBean voucher= (VoucherBean) map.get("voucher");		
		
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// userName, pwd, userParam and channelID go through addEncodedParam and the rest through
		// addParam. All fourteen pairs from "gx" to "acs" are signed with key "jx".
		WeixinLogin.addEncodedParam(list, "gx", userName);
		WeixinLogin.addEncodedParam(list, "hn", pwd);
		WeixinLogin.addParam(list, "ud", user_orderid);
		WeixinLogin.addParam(list, "xz", consumeCoins);
		WeixinLogin.addParam(list, "wh", goodName);
		WeixinLogin.addParam(list, "cd", goodDes);
		WeixinLogin.addParam(list, "yn", other);
		WeixinLogin.addParam(list, "sd", appId);
		WeixinLogin.addParam(list, "div", WeixinLogin.getDeviceIdentifier(devInfo));
		WeixinLogin.addParam(list, "fc", WeixinLogin.getDeviceFingerprint(devInfo));
		WeixinLogin.addEncodedParam(list, "km", userParam);
		WeixinLogin.addEncodedParam(list, "cl", channelID);
		WeixinLogin.addParam(list, "tk", token);
		WeixinLogin.addParam(list, "acs", "1.1.9.9");
		SignedParams signedParams = ZHEngyptor.sign(list, "jx");
		List<BasicNameValuePair> _list = signedParams.getPairs();
		// The list is replaced after signing, so the voucher, device-property, yun, request_source
		// and oc pairs are encoded but not signed.
		list = new ArrayList<BasicNameValuePair>();
		// The voucher is used directly here, so submitOrder must be given a VoucherBean.
		WeixinLogin.addParam(list, "vi", voucher.getId());
		WeixinLogin.addParam(list, "vot", voucher.getVoucher_type());  
		// Reads a system property through SystemPropertyReader.get and sends its value as "did".
		WeixinLogin.addParam(list, "did", SystemPropertyReader.get("ro.droid4x.did"));

		// Yun mode sends yun=1 and everything else sends yun=0. yun_source carries mid only in yun
		// mode or a detected yun environment, and only when mid was fetched. For example, with
		// neither mode nor environment and mid "m1", only yun=0 is sent.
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
		//request_source 请求来源
		WeixinLogin.addParam(list, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		WeixinLogin.addEncodedParam(list, "oc", ZHLoginSDK.getInstance().getOc());
		_list.addAll(ZHEngyptor.encode(list));
		// The plain action pair goes last, after the signed and encoded pairs.
		_list.add(new BasicNameValuePair("a", "xorder_consume"));
		return _list;
	}

	@Override
	protected TaskResult parseResponse(Object taskSettings, String jsonStr) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(jsonStr);
		if (serverResponse.resultCode == 1000) {
			result.success = true;
			if (null != serverResponse.result) {
				// data holds a bare String here, whereas the order-query protocols put a map.
				result.data = serverResponse.result.getString("money");
			}
		} else if (serverResponse.resultCode == 1001) {
			result.success = false;
			// For code 1001 the "result" field inside result decides the code. "5" sets
			// result.code to 5 and any other string keeps 1001, so {"result":"5"} gives code 5 and
			// {"result":"2"} gives code 1001.
			String success = serverResponse.result.getString("result");
			if (success.equals("5")) {
				result.code = 5;
			} else {
				result.code = serverResponse.resultCode;
			}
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
			logoutIntent.setAction(this.context.getPackageName() + ".logout");
			context.sendBroadcast(logoutIntent);
		} else {
				// Unknown codes keep the server's code and error text.
				result.success = false;
				result.code = serverResponse.resultCode;
				result.message = serverResponse.error;
		}
		return result;
	}

}
