/*
 * Fetches the recharge-bonus activity details for an app using the action getactivity. getParams
 * sends only the app id, bundled under "sn", plus the token, request source and operator code. On
 * success, parseResponse returns a HashMap of display strings. Code 1003 broadcasts the
 * package-name logout action.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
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

public final class RechargeActivityProtocol extends BaseProtocol {
	public RechargeActivityProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object requestObject, String respJsonStr) throws JSONException {
		TaskResult result = new TaskResult();

		ServerResponse sr = new ServerResponse(respJsonStr);
		// title and ltitle are required, and a missing one makes getString throw JSONException.
		// banner and price are put into the map only when the reply has them.
		if (sr.resultCode == 1000) {
			result.success = true;
			HashMap lm = new HashMap();
			lm.put("title", sr.result.getString("title"));
			lm.put("ltitle", sr.result.getString("ltitle"));
			if(sr.result.has("banner")){
				lm.put("banner", sr.result.getString("banner"));
			}
			if(sr.result.has("price")){
				lm.put("price", sr.result.getString("price"));
			}
			result.data = lm;
		} else if (sr.resultCode == 1001) {
			result.success = false;
			result.code = sr.resultCode;
			result.message = sr.error;
		} else if (sr.resultCode == 1002) {
			result.success = false;
			result.code = sr.resultCode;
			result.message = Messages.message08;
		} else if (sr.resultCode==1003){
			result.success = false;
			result.code = sr.resultCode;
			result.message = Messages.message11;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
				context.sendBroadcast(intent);
		}
		return result;
	}

	@Override
	protected final List getParams() {
		// Only "appInfo" is read from the request HashMap; if it is missing, appInfo.appId throws
		// NullPointerException.
		HashMap params = (HashMap) getRequestData();
		AppInfo appInfo = (AppInfo)params.get("appInfo");

		List evd = new ArrayList();
		WeixinLogin.addParam(evd, "ad", appInfo.appId);

		SignedParams evdParams = ZHEngyptor.encrypt(evd, "sn");
		List p = evdParams.getNameValuePairs();

		String token = ZHLoginSDK.getInstance().getSession().getToken();
		List requests = new ArrayList();
		// The token pair is added only when the session holds a token.
		if (token != null) {
			WeixinLogin.addParam(requests, "token", token);
		}
		WeixinLogin.addParam(requests, "request_source", ZHLoginSDK.getInstance().getRequestInfo().getRequestSource());
		WeixinLogin.addOptionalParam(requests, "oc", ZHLoginSDK.getInstance().getOperatorCode());
		p.addAll(ZHEngyptor.toNameValuePairs(requests));
		// The "a" field selects getactivity on the shared acUrl endpoint.
		p.add(new BasicNameValuePair("a", "getactivity"));
		return p;
	}

	@Override
	protected final String getLogTag() {
		return "获取充返活动(海马玩用)";
	}

}
