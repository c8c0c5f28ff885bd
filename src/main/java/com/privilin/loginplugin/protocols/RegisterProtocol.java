/*
 * Registers a new account. register() gathers the user name, password, app, device, channel,
 * network type and timestamp into a map and passes it to execute. getParams reads the same keys
 * back through getRequestData to build an encrypted block plus plain fields, and parseResponse
 * reads userName from its params argument. On success a fresh ZHUserInfo is filled from the
 * response, pushed messages are broadcast, and the user is installed in the SDK and saved through
 * the login manager; code 1002 maps to a fixed message.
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
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.PropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.UserAccountManager;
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
 * 注册
 */
public final class RegisterProtocol extends BaseProtocol {
	public RegisterProtocol(Context c) {
		super(ApiUrls.acUrl, c);
	}

	@Override
	protected List getParams() {
		HashMap map = (HashMap) getRequestData();
		String userName = (String) map.get("userName");
		String password = (String) map.get("pwd");
		// vtoken holds the account's mid, not a login token, and only when someone is already
		// logged in. Otherwise it stays null and yun_source is left out below.
		String vtoken = null;
		if (ZHLoginSDK.getInstance().isLoggedIn()) {
			vtoken = UserAccountManager.getInstance().getMid();
		}
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo deviceInfo = (DeviceInfo) map.get("dev");
		String channelID = (String) map.get("channelID");
		String netType = (String) map.get("netType");
		String timeMillis = (String) map.get("timeMillis");
		List lst = new ArrayList();
		WeixinLogin.addOptionalParam(lst, "cs2", userName);
		WeixinLogin.addParam(lst, "pix", appInfo.appId);
		WeixinLogin.addOptionalParam(lst, "kxk", password);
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

		// All fields in lst are passed to encryptParams with the literal "uks". The lst2 fields
		// are appended after the encrypted ones without encryption.
		List result = ZHEngyptor.encryptParams(lst, "uks").toList();

		// unencrypted parameters
		List lst2 = new ArrayList();
		// yun is "1" only when merge is enabled; otherwise it is "0". For example, with merge off
		// and isWeixinAvailable false, yun=0 is sent with no yun_source even when logged in. With
		// merge off and isWeixinAvailable true, yun=0 is sent plus yun_source when vtoken is set.
		if (ZHLoginSDK.getInstance().isMergeEnabled()) {
			WeixinLogin.addParam(lst2, "yun", "1");
			if (vtoken != null) {
				WeixinLogin.addParam(lst2, "yun_source", vtoken);
			}
		} else {
			if (WeixinLogin.isWeixinAvailable(context)) {
				WeixinLogin.addParam(lst2, "yun", "0");
				if (vtoken != null) {
					WeixinLogin.addParam(lst2, "yun_source",
							vtoken);
				}
			} else {
				WeixinLogin.addParam(lst2, "yun", "0");
			}
		}
		WeixinLogin.addOptionalParam(lst2, "oc",
				ZHLoginSDK.getInstance().getOldClientId());
		WeixinLogin.addParam(lst2, "request_source",
				appInfo.getRequestSource());
		WeixinLogin.addParam(lst2, "did",
				PropertyReader.get("ro.droid4x.did"));
		result.addAll(ZHEngyptor.buildParams(lst2));

		// The action pair "a"="register" is appended last, after both the encrypted and the plain
		// fields.
		result.add(new BasicNameValuePair("a", "register"));
		return result;
	}

	@Override
	protected String getLogTag() {
		return "注册";
	}

	@Override
	protected TaskResult parseResponse(Object params, String respone)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		// The user name comes from the params argument, which must be the request map. It is
		// recorded as localUserName on success.
		String localName = (String) ((HashMap) params)
				.get("userName");
		List<ZHMessageInfo> messageInfos = new ArrayList<ZHMessageInfo>();

		ServerResponse res = new ServerResponse(respone);
		if (res.resultCode == 1000) {
			taskResult.success = true;
			// A new ZHUserInfo is created rather than reusing the singleton. It replaces the SDK's
			// current user only at setUserInfo, after parsing completes.
			ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
			userInfo.localUserName = localName;
			if (res.result != null) {
				// As with guest login, a missing token key throws JSONException and aborts the
				// parse.
				ZHLoginSDK.getInstance().getLoginManager().setToken(res.result.getString("token"));

				if (res.result.has("mid")) {
					userInfo.userId = res.result.getString("mid");
				}
				if (res.result.has("vtoken")) {
					userInfo.loginToken = res.result.getString("vtoken");
				}
				if (res.result.has("loginname")) {
					userInfo.userName = res.result.getString("loginname");
				}
				if (res.result.has("levelid")) {
					userInfo.secureLevel = res.result.getInt("levelid");
				}
				// 会员等级
				if (res.result.has("viplevel")) {
					ZHUserInfo.getInstance().setViplevel(
							res.result.getString("viplevel"));
				}
				if (res.result.has("upneedmoney")) {
					ZHUserInfo.getInstance().setUpneedmoney(
							res.result.getString("upneedmoney"));
				}
				if (res.result.has("levelneedmoney")) {
					ZHUserInfo.getInstance().setLevelneedmoney(
							res.result.getString("levelneedmoney"));
				}
				// isSupportPrivilinCoin is only ever set to true here. A value other than 1 leaves
				// the object's default.
				if (res.result.has("is_support_haimabi")) {
					if (res.result.getInt("is_support_haimabi") == 1) {
						userInfo.isSupportPrivilinCoin = res.result
								.getInt("is_support_haimabi") == 1;
					}
				}
				// The unread count is stored only if the key is present; otherwise the new
				// object's default is kept.
				if (res.result.has("unread_message_num")) {
					userInfo.setMessageTotalNum(res.result
							.getInt("unread_message_num"));
				}
				if (res.result.has("nickname")) {
					userInfo.setNickName(res.result.getString("nickname"));
				}
				if (res.result.has("ali_no_pwd_auth")) {
					userInfo.setAliNoPwdAuth(res.result
							.getString("ali_no_pwd_auth"));
				}
				// The auth message is built only when the message object is present and
				// ali_no_pwd_auth equals "0". That flag is the one just set above on the new
				// object.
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
					// Each element becomes one ZHMessageInfo, added in array order. A key missing
					// from an element leaves that field at its default.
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
								// display_type is read as a string and parsed with
								// Integer.parseInt. A non-numeric value therefore throws
								// NumberFormatException rather than JSONException.
								imageAndTextMessage.setDisplayType(Integer.parseInt(imgJson.getString("display_type")));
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
			// Messages are broadcast before the user is installed, with the action package name
			// plus ".message" and the list under "messageInfos". The list is empty when the
			// response had none.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".message");
			Bundle bundle = new Bundle();
			bundle.putSerializable("messageInfos", (Serializable)messageInfos);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
			// The new object becomes the SDK's current user and is then persisted through the
			// login manager's saveUserInfo.
			ZHLoginSDK.getInstance().setUserInfo(userInfo);

			ZHLoginSDK.getInstance().getLoginManager().saveUserInfo(userInfo);

			taskResult.data = userInfo;
		} else if (res.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = res.resultCode;
			taskResult.message = Messages.message08;
		} else {
			taskResult.success = false;
			taskResult.code = res.resultCode;
			taskResult.message = res.error;
		}
		return taskResult;
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 * @param password
	 */
	public void register(String userName, String password) {
		// The keys put here must match those read in getParams and parseResponse. For example,
		// device info goes under "dev", and the timestamp is the current millisecond time as a
		// decimal string.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userName);
		map.put("pwd", password);
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		map.put("dev",
				ZHLoginSDK.getInstance().getDeviceInfo());
		map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		map.put("netType", WeixinLogin.getNetType(context));
		map.put("timeMillis", System.currentTimeMillis() + "");
		execute(map);
	}
}
