/*
 * Asks the server for the bonus offer that matches an amount the user typed in. getParams reads
 * "appInfo" and "info" from a HashMap request data and sends them with the action
 * custom_calculate. parseResponse returns the back_money text as the result's data on success.
 * Code 1003 broadcasts the package-name logout action, and other failure codes carry the server
 * code and message.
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
import com.privilin.payPlugin.infos.RechargeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CustomCalculateProtocol extends BaseProtocol {
	public CustomCalculateProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}


	@Override
	protected final TaskResult parseResponse(Object requestObject, String respJsonStr) throws JSONException {
		TaskResult result = new TaskResult();

		ServerResponse sr = new ServerResponse(respJsonStr);
		// Codes other than 1000 through 1003 pass on the server code and error message.
		if (sr.resultCode == 1000) {
			result.success = true;
            // A success reply without back_money falls back to the placeholder "送?元", so callers
            // always receive displayable text.
            String backMoneys = sr.result.has("back_money") ? sr.result.getString("back_money") : "送?元";
            result.data = backMoneys;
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
			// The action is the package name plus ".logout", for example com.example.game.logout.
			intent.setAction(context.getPackageName() + ".logout");
				context.sendBroadcast(intent);
		} else {
			result.success = false;
			result.code = sr.resultCode;
			result.message = sr.error;
		}
		return result;
	}

	@Override
	protected final List getParams() {
	    // A missing "appInfo" or "info" key makes the reads below throw NullPointerException.
	    HashMap params = (HashMap) getRequestData();

		AppInfo appInfo = (AppInfo) params.get("appInfo");
		RechargeInfo info = (RechargeInfo) params.get("info");
	    List evd = new ArrayList();
	    WeixinLogin.addParam(evd, "hba", appInfo.appId);
	    WeixinLogin.addOptionalParam(evd, "wes", ZHLoginSDK.getInstance().getAccount());
	    // Sends the user-entered amount from getCustomAmount under "csd".
	    WeixinLogin.addParam(evd, "csd", info.getCustomAmount());

	    WeixinLogin.addParam(evd, "at", info.getActivityType());
	    WeixinLogin.addParam(evd, "cbi", info.getBonusId());
	    
	    // The user id is included only for a nonzero secure level.
	    if (ZHLoginSDK.getInstance().getUser().getSecureLevel() != 0) {
	      WeixinLogin.addOptionalParam(evd, "ln", ZHLoginSDK.getInstance().getUser().getUserId());
	    }

	    SignedParams evdParams = ZHEngyptor.encrypt(evd, "evd");

	    List p = evdParams.getNameValuePairs();

	    String token = ZHLoginSDK.getInstance().getSession().getToken();
	    List requests = new ArrayList();
	    // The token pair is omitted when the session has no token.
	    if (token != null) {
	      WeixinLogin.addParam(requests, "token", token);
	    }
	    WeixinLogin.addParam(requests, "request_source", ZHLoginSDK.getInstance().getRequestInfo().getRequestSource());
	    WeixinLogin.addOptionalParam(requests, "oc", ZHLoginSDK.getInstance().getOperatorCode());
	    p.addAll(ZHEngyptor.toNameValuePairs(requests));
	    // The "a" field selects the server action, custom_calculate, on the shared acUrl endpoint.
	    p.add(new BasicNameValuePair("a", "custom_calculate"));
	    return p;
	}

	@Override
	protected final String getLogTag() {
		return "通过输入金额获取优惠活动";
	}

}
