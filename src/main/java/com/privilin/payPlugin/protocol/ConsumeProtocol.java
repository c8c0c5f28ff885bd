/*
 * Submits a purchase order with the server action alipay_sign_order and maps the reply into a
 * TaskResult. getParams reads the order details from a HashMap of String fields plus a DeviceInfo
 * and adds cloud flags taken from ZHLoginSDK and AccountManager. On code 1003, parseResponse posts
 * a ReloginTask to the main looper. That task shares the reloginDialog field with this protocol,
 * so a single dialog is reused.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.loginplugin.views.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/** 支付消费接口 */
public final class ConsumeProtocol extends BaseProtocol {
	public ConsumeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}
	
	
	@Override
	protected final TaskResult parseResponse(Object requestObject, String respJsonStr) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse sr = new ServerResponse(respJsonStr);

		if (sr.resultCode == 1000) {
			result.success = true;
		} else if(sr.resultCode ==1001){
			result.success = false;
			// For 1001 the reply's result must hold a "result" string, or getString throws
			// JSONException. A value of "5" becomes code 5, and any other value keeps 1001.
			String type = sr.result.getString("result");
			if(type.equals("5")){
				result.code = 5;
			}else{
				result.code = sr.resultCode;
			}
			result.message = sr.error;
		} else if (sr.resultCode == 1002) {
			result.success = false;
			result.code = sr.resultCode;
			result.message = Messages.message08;
		} else if (sr.resultCode == 1003) {
			result.success = false;
			result.code = sr.resultCode;
			result.message = Messages.message11;
			// The relogin dialog must be shown on the UI thread, so the task is posted to a
			// Handler on the context's main looper instead of running here.
			new Handler(context.getMainLooper()).post(new ReloginTask(ConsumeProtocol.this));
		}else if(sr.resultCode == 1010){
			result.success = false;
			// Code 1010 is reported as ErrorCodes.errorCode108 rather than the raw server code.
			result.code = ErrorCodes.errorCode108;
			result.message = sr.error;
		}else {
			result.success = false;
			result.code = sr.resultCode;
			result.message = sr.error;
		}

		return result;
	}
	
	/**
	 * Created lazily by ReloginTask and then reused, and dismissed by ReloginClickListener.
	 */
	MessageDialog reloginDialog;

	@Override
	protected final List getParams() {
		HashMap params = (HashMap) getRequestData();

		// Each entry is cast to String, so a non-String value under any of these keys throws
		// ClassCastException.
		String userName = (String) params.get("userName");
		String consumeCoins = (String) params.get("consumeCoins");
		String goodName = (String) params.get("goodName");
		String goodDes = (String) params.get("goodDes");
		String other = (String) params.get("other");
		String appId = (String) params.get("appId");
		String cc = (String) params.get("user_orderid");
		DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
		String cl = (String) params.get("channelID");
		String up = (String) params.get("userParam");
		String token = (String) params.get("token");
		List evd = new ArrayList();
		WeixinLogin.addOptionalParam(evd, "yx", userName);
		WeixinLogin.addParam(evd, "zc", token);
		WeixinLogin.addParam(evd, "cc", cc);
		WeixinLogin.addParam(evd, "mm", consumeCoins);
		WeixinLogin.addParam(evd, "sw", goodName);
		WeixinLogin.addParam(evd, "an", goodDes);
		WeixinLogin.addParam(evd, "md", other);
		WeixinLogin.addParam(evd, "wb", appId);
		WeixinLogin.addParam(evd, "div", WeixinLogin.getDeviceDescription(devInfo));
		WeixinLogin.addParam(evd, "fc", WeixinLogin.getDeviceFingerprint(devInfo));
		WeixinLogin.addOptionalParam(evd, "up", up);
		WeixinLogin.addOptionalParam(evd, "cl", cl);
		WeixinLogin.addParam(evd, "wca", "1.1.9.9");

		// The order fields are bundled under the name "rj".
		SignedParams evdParams = ZHEngyptor.encrypt(evd, "rj");
		
		List requests = new ArrayList();
		String midStr = null;
		// The mid is looked up only when a cloud source exists; without one, yun_source is never
		// sent.
		if (ZHLoginSDK.getInstance().hasCloudSource()) {
			midStr = AccountManager.getInstance().getMid();
		}
		// yun is "1" only in cloud mode. In a cloud environment outside cloud mode, yun is "0" but
		// yun_source is still sent when a mid exists. Otherwise only yun "0" is sent.
		if (ZHLoginSDK.getInstance().isCloudMode()) {
			WeixinLogin.addParam(requests, "yun", "1");
			if (midStr != null) {
				WeixinLogin.addParam(requests, "yun_source", midStr);
			}
		} else if (WeixinLogin.isCloudEnvironment(context)) {
			WeixinLogin.addParam(requests, "yun", "0");
			if (midStr != null) {
				WeixinLogin.addParam(requests, "yun_source", midStr);
			}
		} else {
			WeixinLogin.addParam(requests, "yun", "0");
		}
		WeixinLogin.addOptionalParam(requests, "oc", ZHLoginSDK.getInstance().getOperatorCode());
		WeixinLogin.addParam(requests, "request_source",
				ZHLoginSDK.getInstance().getRequestInfo().getRequestSource());
		List p = evdParams.getNameValuePairs();
		p.addAll(ZHEngyptor.toNameValuePairs(requests));
		p.add(new BasicNameValuePair("a", "alipay_sign_order"));
		return p;
	}

	@Override
	protected final String getLogTag() {
		return "消费";
	}
}
