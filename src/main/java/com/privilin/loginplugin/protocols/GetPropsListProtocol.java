/*
 * Fetches a page of props for the current app and user and returns them as a List<PropsInfo>.
 * getParams expects a request map holding the AppInfo object, a page number and a limit. It sends
 * them, with the device id and the encoded user id, as a group signed with tag evd, followed by an
 * optional token, oc, request_source and the action getprops. parseResponse reads props_list,
 * taking prop_type from each entry and the other fields from its nested prop_info object. Code
 * 1003 also broadcasts "<package>.logout".
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  获取道具列表
 */
public final class GetPropsListProtocol extends BaseProtocol {

	public GetPropsListProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * json解析
	 */
	@Override
	protected TaskResult parseResponse(Object obj, String reuslt)
			throws JSONException {
		TaskResult retuTaskResult = new TaskResult();

		ServerResponse resp = new ServerResponse(reuslt);
		PropsInfo propsInfo;
		List<PropsInfo> infos=new ArrayList<PropsInfo>();
		// Starting with an empty array means a success reply without props_list still yields an
		// empty list instead of failing.
		JSONArray array=new JSONArray();
		if (resp.resultCode == 1000) {
			retuTaskResult.success = true;
			if (resp.result.has("props_list")) {
				array = resp.result.getJSONArray("props_list");
			}
			for (int i = 0; i < array.length(); i++) {
				propsInfo = new PropsInfo();
				// prop_type sits on the outer entry, not inside prop_info; in the message list's
				// prop payload it is nested.
				if (array.getJSONObject(i).has("prop_type")) {
					propsInfo.setPropsType(array.getJSONObject(i).getString("prop_type"));
				}
				// An entry without prop_info still adds a PropsInfo, with only its type set.
				if (array.getJSONObject(i).has("prop_info")) {
					JSONObject json = array.getJSONObject(i).getJSONObject("prop_info");
					if (json.has("prop_id")) {
						propsInfo.setId(json.getString("prop_id"));
					}
					if (json.has("prop_title")) {
						propsInfo.setName(json.getString("prop_title"));
					}
					if (json.has("prop_scale")) {
						propsInfo.setScale(json.getString("prop_scale"));
					}
					if (json.has("prop_begin_time")) {
						propsInfo.setBegin_time(json.getString("prop_begin_time"));
					}
					if (json.has("prop_time")) {
						propsInfo.setTime(json.getString("prop_time"));
					}
					if (json.has("prop_state")) {
						propsInfo.setState(json.getString("prop_state"));
					}
					if (json.has("prop_rule")) {
						propsInfo.setRule(json.getString("prop_rule"));
					}
				}
				// Items keep the order of props_list, and each entry yields exactly one PropsInfo.
				infos.add(propsInfo);
			}
			// data is set only on code 1000.
			retuTaskResult.data=infos;
		} else if (resp.resultCode == 1001) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}else if (resp.resultCode == 1002) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message08;
		} else if (resp.resultCode == 1003) {
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = Messages.message11;
			// For example, package com.example.game broadcasts com.example.game.logout.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName()+".logout");
			context.sendBroadcast(intent);
		} else {
			// For codes other than 1000 to 1003, the server's code and error text are returned.
			retuTaskResult.success = false;
			retuTaskResult.resultCode = resp.resultCode;
			retuTaskResult.error = resp.error;
		}
		return retuTaskResult;
	}

	/**
	 * 构建参数（请求）
	 */
	@Override
	protected List getParams() {
		// Callers must pass request a HashMap<String, Object> with keys appInfo, pagenum and
		// limit; appInfo must be present, since its appId is read directly.
		HashMap<String, Object> requestMap = (HashMap<String, Object>) getRequestData();
		AppInfo appInfo = (AppInfo) requestMap.get("appInfo");
		String pagenum = (String) requestMap.get("pagenum");
		String limit = (String) requestMap.get("limit");
		List<NameValuePair> templates = new ArrayList<NameValuePair>();
		// appId comes from the request map's AppInfo, while request_source below comes from the
		// SDK's current AppInfo.
		WeixinLogin.addParam(templates, "hba", appInfo.appId);
		WeixinLogin.addParam(templates, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
		// The user id is read from the SDK's user info at build time and is the only encoded value
		// in this group.
		WeixinLogin.addEncodedParam(templates, "un", ZHLoginSDK.getInstance().getUserInfo().getUserId());
		WeixinLogin.addParam(templates, "pn", pagenum);
		WeixinLogin.addParam(templates, "lt", limit);
		
		
		SignedParams signedParams = ZHEngyptor.encrypt(templates, "evd");
		List<NameValuePair> params = signedParams.toList();
		
		String _token = ZHLoginSDK.getInstance().getAccountManager().getToken();
		List<NameValuePair> extraTemplates = new ArrayList<NameValuePair>();
		// The token joins the extras only when getToken returns non-null, so the parameter list is
		// still built when there is no token.
		if (_token != null) {
			WeixinLogin.addParam(extraTemplates, "token", _token);
		}
		WeixinLogin.addEncodedParam(extraTemplates, "oc", ZHLoginSDK.getInstance().getChannelCode());
		WeixinLogin.addParam(extraTemplates,
				"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		// The extras are encoded with ZHEngyptor.encode and appended after the signed group.
		List<NameValuePair> extraParams = ZHEngyptor
				.encode(extraTemplates);
		params.addAll(extraParams);
		// The plain action a=getprops is appended last.
		params.add(new BasicNameValuePair("a", "getprops"));
		return params;
	}

	@Override
	protected String getLogTag() {
		return "获取道具列表";
	}

}
