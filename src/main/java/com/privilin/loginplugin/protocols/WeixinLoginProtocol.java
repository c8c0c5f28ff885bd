/*
 * Runs a third-party authorization login against ApiUrls.acUrl. sendAuthResult packs app, device,
 * channel, network, time and the auth result into a map and passes it to doRequest. getParams
 * reads the map from getRequestParams by the same keys, signs one group of fields, encrypts
 * another and appends the action name. parseResponse fills the shared ZHUserInfo singleton, saves
 * the token, collects message entries and broadcasts them, or maps failure codes to messages. The
 * keys used in sendAuthResult and getParams must stay identical.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinLoginProtocol extends BaseProtocol {
	public WeixinLoginProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * timeMillis is stored as text because getParams casts it to String; a Long here would fail
	 * that cast.
	 */
	public final void sendAuthResult(String authResult) {
		HashMap params = new HashMap();
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		params.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
		params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		params.put("netType", WeixinLogin.getNetType(context));
		params.put("timeMillis", "" + System.currentTimeMillis());
		params.put("authResult", authResult);
		doRequest(params);
	}

	@Override
	protected final TaskResult parseResponse(Object data, String content) throws JSONException {
		TaskResult result = new TaskResult();
		result.success = true;

		// This singleton is changed in place and is also what result.data returns on success.
		ZHUserInfo info = ZHUserInfo.getInstance();

		ArrayList messageInfoList = new ArrayList();

		// A body that is not JSON throws JSONException, which propagates out of this method.
		ServerResponse resultStr = new ServerResponse(content);
		if (resultStr.resultCode == 1000) {
			result.success = true;
			if (resultStr.result != null) {
				if (resultStr.result.has("loginname")) {
					info.userName = resultStr.result.getString("loginname");
				}
				if (resultStr.result.has("real_loginname")) {
					info.localUserName = resultStr.result.getString("real_loginname");
				}
				if (resultStr.result.has("mid")) {
					info.userId = resultStr.result.getString("mid");
				}
				if (resultStr.result.has("is_bind_mobile")) {
					info.setBindMobile(resultStr.result.getInt("is_bind_mobile") == 1);
				}
				// isBindMobile may hold a value from an earlier login, because the setter above
				// runs only when is_bind_mobile is present.
				if ((info.isBindMobile()) && (resultStr.result.has("mobile"))) {
					info.setMobile(resultStr.result.getString("mobile"));
				}

				// The lookup uses the user name just read, so it must stay after the loginname
				// step; a stored record carries its dialog time and acRed over to the singleton.
				ZHUserInfo logUserInfo = UserRecordStore.getInstance().getUserInfo(info.getUserName());
				if (logUserInfo != null) {
					info.setDialogTime(logUserInfo.getDialogTime(context), context);
					info.setAcRed(logUserInfo.getAcRed());
				}

				// token is read with getString without a has check, so a 1000 reply lacking token
				// throws JSONException and no broadcast is sent.
				ZHLoginSDK.getInstance().getTokenManager().saveToken(resultStr.result.getString("token"));
				if (resultStr.result.has("money")) {
					// The double is narrowed to float, which can drop precision on large amounts.
					info.setPrivilinMoney((float) resultStr.result.getDouble("money"));
				}
				if (resultStr.result.has("levelid")) {
					info.secureLevel = resultStr.result.getInt("levelid");
				}

				if (resultStr.result.has("viplevel")) {
					info.setViplevel(resultStr.result.getString("viplevel"));
				}
				if (resultStr.result.has("upneedmoney")) {
					info.setUpneedmoney(resultStr.result.getString("upneedmoney"));
				}
				if (resultStr.result.has("levelneedmoney")) {
					info.setLevelneedmoney(resultStr.result.getString("levelneedmoney"));
				}
				if (resultStr.result.has("vtoken")) {
					info.loginToken = resultStr.result.getString("vtoken");
				}
				if (resultStr.result.has("is_support_haimabi")) {
					// Only the exact value 1 counts as supported; 0, 2 or any other number gives
					// false.
					info.isSupportPrivilinCoin = (1 == resultStr.result.getInt("is_support_haimabi"));
				}

				if (resultStr.result.has("unread_message_num")) {
					info.setMessageTotalNum(resultStr.result.getInt("unread_message_num"));
				}

				if (resultStr.result.has("nickname")) {
					info.setNickName(resultStr.result.getString("nickname"));
				}
				if (resultStr.result.has("ali_no_pwd_auth")) {
					info.setAliNoPwdAuth(resultStr.result.getString("ali_no_pwd_auth"));
				}

				// The auth message is attached only when ali_no_pwd_auth is the string "0",
				// whether set by this reply or kept from a prior one.
				if (("0".equals(info.getAliNoPwdAuth())) && (resultStr.result.has("ali_no_pwd_auth_message"))) {
					JSONObject object = resultStr.result.getJSONObject("ali_no_pwd_auth_message");
					AuthMessage message = new AuthMessage();
					if (object.has("title")) {
						message.setTitle(object.getString("title"));
					}
					if (object.has("content")) {
						message.setContent(object.getString("content"));
					}
					info.setAuthMessage(message);
				}

				if (resultStr.result.has("message_infos")) {
					JSONArray array = resultStr.result.getJSONArray("message_infos");
					// Each array element becomes one entry, in order; getJSONObject(i) throws if
					// an element is not an object.
					for (int i = 0; i < array.length(); i++) {
						ZHMessageInfo messageInfo = new ZHMessageInfo();
						if (array.getJSONObject(i).has("id")) {
							messageInfo.setId(array.getJSONObject(i).getInt("id"));
						}
						if (array.getJSONObject(i).has("type")) {
							messageInfo.setType(array.getJSONObject(i).getInt("type"));
						}
						if (array.getJSONObject(i).has("push_time")) {
							messageInfo.setPushTime(array.getJSONObject(i).getLong("push_time"));
						}
						if (array.getJSONObject(i).has("image_and_text_message")) {
							ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
							JSONObject object = array.getJSONObject(i).getJSONObject("image_and_text_message");
							if (object.has("id")) {
								imageAndTextMessage.setId(object.getString("id"));
							}
							if (object.has("title")) {
								imageAndTextMessage.setTitle(object.getString("title"));
							}
							if (object.has("content")) {
								imageAndTextMessage.setContent(object.getString("content"));
							}
							if (object.has("display_type")) {
								// display_type is read as a string and parsed, so a non-numeric
								// value throws NumberFormatException, not JSONException.
								imageAndTextMessage.setDisplayType(Integer.parseInt(object.getString("display_type")));
							}
							if (object.has("vertical_picture_url")) {
								imageAndTextMessage.setvPictrueUrl(object.getString("vertical_picture_url"));
							}
							if (object.has("horizontal_picture_url")) {
								imageAndTextMessage.sethPictrueUrl(object.getString("horizontal_picture_url"));
							}
							if (object.has("click_url")) {
								imageAndTextMessage.setClickUrl(object.getString("click_url"));
							}
							if (object.has("click_type")) {
								imageAndTextMessage.setClickType(object.getString("click_type"));
							}
							messageInfo.setImageAndTextMessage(imageAndTextMessage);
						}
						messageInfoList.add(messageInfo);
					}
				}
			}

			// The broadcast goes out on every 1000 reply, even when result is null, and then
			// carries an empty list. The action is the package name plus .message, e.g. package
			// a.b gives a.b.message.
			Intent intent = new Intent();
			intent.setAction(new StringBuilder(String.valueOf(context.getPackageName())).append(".message").toString());
			Bundle bundle = new Bundle();
			bundle.putSerializable("messageInfos", messageInfoList);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);

			result.data = info;
		} else {
			// 1002 and 1003 get fixed texts from Messages. 1001 and every other code fall through
			// to the server's error string, which is null if the reply had no error key.
			if (resultStr.resultCode != 1001) {
				if (resultStr.resultCode == 1002) {
					result.success = false;
					result.code = resultStr.resultCode;
					result.message = Messages.resultCode1002Message;
					return result;
				}
				if (resultStr.resultCode == 1003) {
					result.success = false;
					result.code = resultStr.resultCode;
					result.message = Messages.resultCode1003Message;
					return result;
				}
			}

			result.success = false;
			result.code = resultStr.resultCode;
			result.message = resultStr.error;
		}
		return result;
	}

	@Override
	protected final List getParams() {
		HashMap params = (HashMap) getRequestParams();

		Object signedParamsList = null;
		if (params != null) {
			String mid = null;

			// mid is fetched only in cloud-source mode; while it is null, yun_source is left out
			// below.
			if (ZHLoginSDK.getInstance().useCloudSource()) {
				mid = AccountManager.getInstance().getMid();
			}

			AppInfo appInfo = (AppInfo) params.get("appInfo");
			DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
			String channelId = (String) params.get("channelID");
			String netType = (String) params.get("netType");
			String timeMillis = (String) params.get("timeMillis");
			String authResult = (String) params.get("authResult");

			ArrayList params1 = new ArrayList();
			// third_auth_type is fixed at 2. auth_result and cl go through addEncodedParam, and
			// the rest through addParam.
			WeixinLogin.addParam(params1, "third_auth_type", "2");
			WeixinLogin.addEncodedParam(params1, "auth_result", authResult);
			WeixinLogin.addParam(params1, "css", appInfo.appId);
			WeixinLogin.addParam(params1, "js", WeixinLogin.getDeviceIdentifier(devInfo));
			WeixinLogin.addParam(params1, "div", WeixinLogin.getDeviceFingerprint(devInfo));
			WeixinLogin.addParam(params1, "md5", "1.1.9.9");
			WeixinLogin.addParam(params1, "xmd", appInfo.appVersion);
			WeixinLogin.addParam(params1, "vs", appInfo.packageName);
			WeixinLogin.addParam(params1, "ssp", devInfo.imsi);
			WeixinLogin.addEncodedParam(params1, "cl", channelId);
			WeixinLogin.addParam(params1, "te", netType);
			WeixinLogin.addParam(params1, "tsp", timeMillis);

			// Only the pairs collected above are signed, with skm as the name passed to sign; yun,
			// yun_source, oc, request_source and did below go through encrypt instead.
			SignedParams signedParams = ZHEngyptor.sign(params1, "skm");
			signedParamsList = signedParams.toList();

			ArrayList encryptParamsList = new ArrayList();
			// Cloud mode sends yun=1. A cloud device outside cloud mode sends yun=0 but still adds
			// yun_source. Any other device sends only yun=0.
			if (ZHLoginSDK.getInstance().isCloudMode()) {
				WeixinLogin.addParam(encryptParamsList, "yun", "1");
				if (mid != null)
					WeixinLogin.addParam(encryptParamsList, "yun_source", mid);

			} else if (WeixinLogin.isCloudDevice(this.context)) {
				WeixinLogin.addParam(encryptParamsList, "yun", "0");
				if (mid != null)
					WeixinLogin.addParam(encryptParamsList, "yun_source", mid);

			} else {
				WeixinLogin.addParam(encryptParamsList, "yun", "0");
			}

			WeixinLogin.addEncodedParam(encryptParamsList, "oc", ZHLoginSDK.getInstance().getOc());

			WeixinLogin.addParam(encryptParamsList, "request_source", appInfo.getRequestSource());

			// The same system property that BaseParamBean reads for its did field.
			WeixinLogin.addParam(encryptParamsList, "did", SystemProperties.get("ro.droid4x.did"));

			((List) signedParamsList).addAll(ZHEngyptor.encrypt(encryptParamsList));
			((List) signedParamsList).add(new BasicNameValuePair("a", "third_fast_login"));
		}
		return (List) signedParamsList;
	}

	@Override
	protected final String getLogTag() {
		return "微信登录";
	}
}
