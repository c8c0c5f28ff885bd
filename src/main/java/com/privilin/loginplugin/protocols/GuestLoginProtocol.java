/*
 * Performs guest login. getParams turns the request map (appInfo, devInfo, channelID, netType,
 * timeMillis) into an encrypted block of app and device fields, followed by plain source and
 * action fields. parseResponse fills the shared ZHUserInfo singleton and stores the returned token
 * in the login manager. On success it also parses an optional list of pushed messages and
 * broadcasts them with the action package name plus ".message"; on failure it only reports the
 * server code and error.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客登录
 */
public final class GuestLoginProtocol extends BaseProtocol {
	public GuestLoginProtocol(Context c) {
		super(ApiUrls.acUrl, c);
	}

	@Override
	protected List getParams() {
		HashMap map = (HashMap) getRequestData();
		// With no request data the method returns null instead of a parameter list. The fields are
		// then read without checks, so appInfo and devInfo must be present whenever the map is.
		if (map == null) {
			return null;
		}
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo deviceInfo = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		String netType = (String) map.get("netType");
		String timeMillis = (String) map.get("timeMillis");
		List lst = new ArrayList();
		WeixinLogin.addParam(lst, "as", appInfo.appId);
		WeixinLogin.addParam(lst, "ixq",
				WeixinLogin.getDeviceId(deviceInfo));
		WeixinLogin.addParam(lst, "isp",
				WeixinLogin.getDeviceName(deviceInfo));
		WeixinLogin.addParam(lst, "cd", "1.1.9.9");
		WeixinLogin.addParam(lst, "md",
				appInfo.versionName);
		WeixinLogin.addParam(lst, "csd", appInfo.packageName);
		WeixinLogin.addParam(lst, "uu", deviceInfo.uniqueId);
		WeixinLogin.addOptionalParam(lst, "cl", channelID);
		WeixinLogin.addParam(lst, "te", netType);
		WeixinLogin.addParam(lst, "tsp", timeMillis);

		// Everything from appId to the timestamp is passed to encryptParams with the literal
		// "uks". Only request_source and oc travel through buildParams, and "a"="guest_loginin" is
		// appended last.
		List result = ZHEngyptor.encryptParams(lst, "uks").toList();
		
		List lst2 = new ArrayList();
		WeixinLogin.addParam(lst2, "request_source", ZHLoginSDK
				.getInstance().getAppInfo().getRequestSource());
		WeixinLogin.addOptionalParam(lst2, "oc",
				ZHLoginSDK.getInstance().getOldClientId());
		result.addAll(ZHEngyptor.buildParams(lst2));

		result.add(new BasicNameValuePair("a", "guest_loginin"));
		return result;
	}

	@Override
	protected String getLogTag() {
		return "游客登录";
	}

	@Override
	protected TaskResult parseResponse(Object params, String respone)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ServerResponse res = new ServerResponse(respone);
		List<ZHMessageInfo> messageInfos = new ArrayList<ZHMessageInfo>();
		// Only 1000 counts as success. Any other code, 1003 included, is returned as a failure
		// carrying the server's error text, and no broadcast is sent.
		if (res.resultCode == 1000) {
			ZHUserInfo userInfo = ZHUserInfo.getInstance();
			taskResult.success = true;
			// If result is null the login still succeeds, but no token is stored and an empty
			// message list is broadcast.
			if (res.result != null) {

				// getString throws JSONException when "token" is missing. Unlike the optional
				// fields below, a success response without a token therefore fails the whole
				// parse.
				ZHLoginSDK.getInstance().getLoginManager().setToken(
						res.result.getString("token"));

				// The balance is reset to 0 on the shared singleton. The fields below are
				// overwritten only when their key is present, so an absent key keeps whatever the
				// singleton held before.
				userInfo.setPrivilinMoney(0.00f);
				if (res.result.has("loginname")) {
					userInfo.userName = res.result.getString("loginname");
				}
				if (res.result.has("levelid")) {
					userInfo.secureLevel = res.result.getInt("levelid");
				}
				if (res.result.has("mid")) {
					userInfo.userId = res.result.getString("mid");
				}
				if (res.result.has("vtoken")) {
					userInfo.loginToken = res.result.getString("vtoken");
				}
				// 会员等级
				if (res.result.has("viplevel")) {
					userInfo.setViplevel(res.result.getString("viplevel"));
				}
				if (res.result.has("upneedmoney")) {
					userInfo.setUpneedmoney(res.result
							.getString("upneedmoney"));
				}
				if (res.result.has("levelneedmoney")) {
					userInfo.setLevelneedmoney(res.result
							.getString("levelneedmoney"));
				}
				if (res.result.has("nickname")) {
					userInfo.setNickName(res.result.getString("nickname"));
				}
				if (res.result.has("ali_no_pwd_auth")) {
					userInfo.setAliNoPwdAuth(res.result
							.getString("ali_no_pwd_auth"));
				}
				// The auth message is parsed only when the flag string equals "0". The flag is
				// read back from the singleton, so it may come from this response or remain from
				// an earlier one.
				if ("0".equals(userInfo.getAliNoPwdAuth())
						&& res.result.has("ali_no_pwd_auth_message")) {
					JSONObject authObj = res.result
							.getJSONObject("ali_no_pwd_auth_message");
					AuthMessage authMessage = new AuthMessage();
					if (authObj.has("title")) {
						authMessage.setTitle(authObj.getString("title"));
					}
					if (authObj.has("content")) {
						authMessage.setContent(authObj.getString("content"));
					}
					userInfo.setAuthMessage(authMessage);
				}

				if (res.result.has("message_infos")) {
					JSONArray jsonArrayMessage = res.result
							.getJSONArray("message_infos");
					// Each array element becomes one ZHMessageInfo, in order. For example, two
					// elements where the second lacks push_time give two entries, and the second
					// keeps its default push time.
					for (int i = 0; i < jsonArrayMessage.length(); i++) {
						ZHMessageInfo messageInfo = new ZHMessageInfo();
						if (jsonArrayMessage.getJSONObject(i).has("id")) {
							messageInfo.setId(jsonArrayMessage.getJSONObject(i)
									.getInt("id"));
						}
						if (jsonArrayMessage.getJSONObject(i).has("type")) {
							messageInfo
									.setType(jsonArrayMessage.getJSONObject(i)
											.getInt("type"));
						}
						if (jsonArrayMessage.getJSONObject(i).has("push_time")) {
							messageInfo
									.setPushTime(jsonArrayMessage.getJSONObject(i)
											.getLong("push_time"));
						}
						// The nested picture message is built only when its key exists. Its
						// display_type is read with getInt, which also accepts a numeric string.
						if (jsonArrayMessage.getJSONObject(i).has("image_and_text_message")) {
							ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
							JSONObject imgJson = jsonArrayMessage.getJSONObject(i)
									.getJSONObject("image_and_text_message");
							if (imgJson.has("id")) {
								imageAndTextMessage.setId(imgJson.getString("id"));
							}
							if (imgJson.has("title")) {
								imageAndTextMessage.setTitle(imgJson.getString("title"));
							}
							if (imgJson.has("content")) {
								imageAndTextMessage.setContent(imgJson.getString("content"));
							}
							if (imgJson.has("display_type")) {
								imageAndTextMessage.setDisplayType(imgJson.getInt("display_type"));
							}
							if (imgJson.has("vertical_picture_url")) {
								imageAndTextMessage.setvPictrueUrl(imgJson.getString("vertical_picture_url"));
							}
							if (imgJson.has("horizontal_picture_url")) {
								imageAndTextMessage.sethPictrueUrl(imgJson.getString("horizontal_picture_url"));
							}
							if (imgJson.has("click_url")) {
								imageAndTextMessage.setClickUrl(imgJson.getString("click_url"));
							}
							if (imgJson.has("click_type")) {
								imageAndTextMessage.setClickType(imgJson.getString("click_type"));
							}
							messageInfo.setImageAndTextMessage(imageAndTextMessage);
						}
						messageInfos.add(messageInfo);
					}
				}
			}
			// The broadcast is sent on every successful login, even with an empty list. It carries
			// the list as a Serializable extra named "messageInfos".
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".message");
			Bundle bundle = new Bundle();
			bundle.putSerializable("messageInfos", (Serializable)messageInfos);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
			taskResult.data = userInfo;
		} else {
			taskResult.success = false;
			taskResult.code = res.resultCode;
			taskResult.message = res.error;
		}
		return taskResult;
	}
}
