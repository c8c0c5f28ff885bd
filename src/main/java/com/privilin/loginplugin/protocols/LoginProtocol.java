/*
 * Performs account login against ApiUrls.acUrl and loads the reply into the shared ZHUserInfo
 * singleton. login clears the Qzone auth parameters and gathers the user, password, app and device
 * info, channel, network type and a timestamp into a map, which it hands to doRequest. getParams
 * reads the same keys back through getData and signs the core credential fields with key skm. It
 * then appends an encrypted block carrying the yun flag and related values, and marks the action
 * as loginin. On result code 1000, parseResponse copies the returned profile, token, balance and
 * messages into client state and broadcasts the message list; other codes become failed
 * TaskResults.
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
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemProperties;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.constants.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login
 */
public final class LoginProtocol extends BaseProtocol {
    public LoginProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    /**
     * QzoneApi auth params are reset to null before each login. timeMillis is the current epoch
     * time in milliseconds as a decimal string and is later sent as tsp inside the signed fields.
     */
    public final void login(ZHUserInfo user, String code) {
        QzoneApi.setAuthParams(null);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user", user);
        params.put("pwd", code);
        params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        params.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
        params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        params.put("netType", WeixinLogin.getNetType(context));
        params.put("timeMillis", System.currentTimeMillis() + "");
        doRequest(params);
    }

    /**
     * On 1000 the result data is the ZHUserInfo singleton itself, so callers receive the same
     * object this method mutates. Codes 1002 and 1003 replace the server text with
     * Messages.message08 and message11, and any other code keeps the server's error.
     */
    @Override
    protected final TaskResult parseResponse(Object data, String resultStr) throws JSONException {
        TaskResult result = new TaskResult();
        result.success = true;
        ZHUserInfo cachedUserInfo = ZHUserInfo.getInstance();
        List<ZHMessageInfo> list = new ArrayList<ZHMessageInfo>();
        ServerResponse serverResponse = new ServerResponse(resultStr);
        if (serverResponse.resultCode == 1000) {
            result.success = true;
            // A 1000 response with no result object still succeeds and still sends the broadcast,
            // with an empty message list and the cached user left unchanged.
            if (null != serverResponse.result) {
                // Every field except token is read only when present. An absent key leaves the
                // value already held by the singleton in place, so values from an earlier login
                // remain.
                if (serverResponse.result.has("loginname")) {
                    cachedUserInfo.userName = serverResponse.result.getString("loginname");
                }

                if (serverResponse.result.has("mid")) {
                    cachedUserInfo.userId = serverResponse.result.getString("mid");
                }

                if (serverResponse.result.has("is_bind_mobile")) {
                    // is_bind_mobile and is_support_haimabi count as true only when equal to 1;
                    // any other integer, for example 2, gives false.
                    boolean is_bind_mobile = serverResponse.result.getInt("is_bind_mobile") == 1;
                    cachedUserInfo.setBindMobile(is_bind_mobile);
                }

                // isBindMobile reflects the flag just read, or the earlier value when
                // is_bind_mobile was absent; mobile is ignored while the account counts as
                // unbound.
                if (cachedUserInfo.isBindMobile()) {
                    if (serverResponse.result.has("mobile")) {
                        cachedUserInfo.setMobile(serverResponse.result.getString("mobile"));
                    }
                }


                // The stored record is looked up by the user name after loginname has been
                // applied. Dialog time and acRed therefore carry over only when a record exists
                // under that name.
                ZHUserInfo record = UserRecordStore.getInstance()
                        .getUserInfo(cachedUserInfo.getUserName());
                if (record != null) {
                    long dialogTime = record.getDialogTime(context);
                    cachedUserInfo.setDialogTime(dialogTime, context);
                    cachedUserInfo.setAcRed(record.getAcRed());
                }

                // token is read with getString and not guarded by has. A 1000 response without it
                // throws JSONException here, after the fields above have already been written.
                ZHLoginSDK.getInstance().getUserRecordStore().setToken(serverResponse.result.getString("token"));

                if (serverResponse.result.has("money")) {
                    // The double is narrowed to float, so very large or very precise amounts lose
                    // digits.
                    float money = (float) serverResponse.result.getDouble("money");
                    cachedUserInfo.setPrivilinMoney(money);
                }

                if (serverResponse.result.has("levelid")) {
                    cachedUserInfo.secureLevel = serverResponse.result.getInt("levelid");
                }

                if (serverResponse.result.has("viplevel")) {
                    cachedUserInfo.setViplevel(serverResponse.result.getString("viplevel"));
                }
                if (serverResponse.result.has("upneedmoney")) {
                    cachedUserInfo.setUpneedmoney(serverResponse.result.getString("upneedmoney"));
                }
                if (serverResponse.result.has("levelneedmoney")) {
                    cachedUserInfo.setLevelneedmoney(serverResponse.result.getString("levelneedmoney"));
                }

                if (serverResponse.result.has("vtoken")) {
                    cachedUserInfo.loginToken = serverResponse.result.getString("vtoken");
                }

                if (serverResponse.result.has("is_support_haimabi")) {
                    boolean isSupportHaimabi = serverResponse.result.getInt("is_support_haimabi") == 1;
                    cachedUserInfo.isSupportPrivilinCoin = isSupportHaimabi;
                }

                if (serverResponse.result.has("unread_message_num")) {

                    cachedUserInfo.setMessageTotalNum(serverResponse.result.getInt("unread_message_num"));
                }
                if (serverResponse.result.has("nickname")) {
                    cachedUserInfo.setNickName(serverResponse.result.getString("nickname"));
                }

                if (serverResponse.result.has("ali_no_pwd_auth")) {
                    cachedUserInfo.setAliNoPwdAuth(serverResponse.result.getString("ali_no_pwd_auth"));
                }

                // The auth message is parsed only when ali_no_pwd_auth equals the string "0",
                // whether set by this response or left from before. title and content are each
                // optional.
                if ("0".equals(cachedUserInfo.getAliNoPwdAuth())) {
                    if (serverResponse.result.has("ali_no_pwd_auth_message")) {
                        JSONObject authMessageJson = serverResponse.result.getJSONObject("ali_no_pwd_auth_message");
                        AuthMessage authMessage = new AuthMessage();
                        if (authMessageJson.has("title")) {
                            authMessage.setTitle(authMessageJson.getString("title"));
                        }
                        if (authMessageJson.has("content")) {
                            authMessage.setContent(authMessageJson.getString("content"));
                        }
                        cachedUserInfo.setAuthMessage(authMessage);
                    }
                }

                if (serverResponse.result.has("message_infos")) {
                    // Each array entry becomes one ZHMessageInfo appended in array order; missing
                    // id, type or push_time simply leave that setter uncalled.
                    JSONArray infoArray = serverResponse.result.getJSONArray("message_infos");
                    for (int i = 0; i < infoArray.length(); i++) {
                        ZHMessageInfo messageInfo = new ZHMessageInfo();
                        if (infoArray.getJSONObject(i).has("id")) {
                            messageInfo.setId(infoArray.getJSONObject(i).getInt("id"));
                        }
                        if (infoArray.getJSONObject(i).has("type")) {
                            messageInfo.setType(infoArray.getJSONObject(i).getInt("type"));
                        }
                        if (infoArray.getJSONObject(i).has("push_time")) {
                            messageInfo.setPushTime(infoArray.getJSONObject(i).getLong("push_time"));
                        }
                        if (infoArray.getJSONObject(i).has("image_and_text_message")) {
                            ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
                            JSONObject jsonObject = infoArray.getJSONObject(i).getJSONObject("image_and_text_message");
                            if (jsonObject.has("id")) {
                                imageAndTextMessage.setId(jsonObject.getString("id"));
                            }
                            if (jsonObject.has("title")) {
                                imageAndTextMessage.setTitle(jsonObject.getString("title"));
                            }
                            if (jsonObject.has("content")) {
                                imageAndTextMessage.setContent(jsonObject.getString("content"));
                            }
                            if (jsonObject.has("display_type")) {
                                // display_type is read as a string and converted with
                                // Integer.parseInt, so a non-numeric value throws
                                // NumberFormatException rather than JSONException.
                                imageAndTextMessage.setDisplayType(Integer.parseInt(jsonObject.getString("display_type")));
                            }
                            if (jsonObject.has("vertical_picture_url")) {
                                imageAndTextMessage.setvPictrueUrl(jsonObject.getString("vertical_picture_url"));
                            }
                            if (jsonObject.has("horizontal_picture_url")) {
                                imageAndTextMessage.sethPictrueUrl(jsonObject.getString("horizontal_picture_url"));
                            }
                            if (jsonObject.has("click_url")) {
                                imageAndTextMessage.setClickUrl(jsonObject.getString("click_url"));
                            }
                            if (jsonObject.has("click_type")) {
                                imageAndTextMessage.setClickType(jsonObject.getString("click_type"));
                            }
                            messageInfo.setImageAndTextMessage(imageAndTextMessage);
                        }
                        list.add(messageInfo);
                    }
                }

            }
            // The broadcast action is the app's package name plus .message, for example
            // com.example.app.message. Its extras carry the parsed ZHMessageInfo list under
            // messageInfos; the cast to Serializable holds because the list is an ArrayList.
            final Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".message");
            Bundle bundle = new Bundle();
            bundle.putSerializable("messageInfos", (Serializable) list);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
            result.data = cachedUserInfo;
        } else if (serverResponse.resultCode == 1002) {
            result.success = false;
            result.resultCode = serverResponse.resultCode;
            result.error = Messages.message08;
        } else if (serverResponse.resultCode == 1003) {
            result.success = false;
            result.resultCode = serverResponse.resultCode;
            result.error = Messages.message11;
        } else {
            result.success = false;
            result.resultCode = serverResponse.resultCode;
            result.error = serverResponse.error;
        }
        return result;
    }

    @Override
    protected final List getParams() {
        HashMap<String, Object> data = (HashMap<String, Object>) getData();
        // Returns null when no request data is set. Otherwise user, appInfo and devInfo must be
        // non-null, because they are dereferenced directly below.
        if (data == null)
            return null;
        ZHUserInfo user = (ZHUserInfo) data.get("user");
        String pwd = (String) data.get("pwd");
        // yunSource holds AccountManager's mid only when the SDK reports a logged-in user and
        // stays null otherwise.
        String yunSource = null;
        if (ZHLoginSDK.getInstance().isLoggedIn()) {
            yunSource = AccountManager.getInstance().getMid();
        }
        AppInfo appInfo = (AppInfo) data.get("appInfo");
        DeviceInfo deviceInfo = (DeviceInfo) data.get("devInfo");
        String channelId = (String) data.get("channelID");
        String netType = (String) data.get("netType");
        String timeMillis = (String) data.get("timeMillis");
        // The token comes from the user record store, where each successful parseResponse writes
        // the token it receives.
        String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // e2 prefers a non-empty localUserName and falls back to getUserName(); for example,
        // localUserName "" sends the user name instead.
        if (user.localUserName != null && !"".equals(user.localUserName)) {
            WeixinLogin.addOptionalParam(params, "e2", user.localUserName);
        } else {
            WeixinLogin.addOptionalParam(params, "e2", user.getUserName());
        }
        WeixinLogin.addOptionalParam(params, "3h", pwd);
        WeixinLogin.addParam(params, "css", appInfo.appId);
        WeixinLogin.addParam(params, "js", WeixinLogin.getDeviceKey(deviceInfo));
        WeixinLogin.addParam(params, "div", WeixinLogin.getDeviceValue(deviceInfo));
        WeixinLogin.addParam(params, "md5", "1.1.9.9");
        WeixinLogin.addParam(params, "xmd", appInfo.versionName);
        WeixinLogin.addParam(params, "vs", appInfo.packageName);
        WeixinLogin.addParam(params, "ssp", deviceInfo.platformVersion);
        WeixinLogin.addOptionalParam(params, "cl", channelId);
        WeixinLogin.addOptionalParam(params, "tt", token);
        WeixinLogin.addParam(params, "te", netType);
        WeixinLogin.addParam(params, "tsp", timeMillis);
        // Only the fields added above are signed, with key skm. The list from getParamList then
        // replaces them, and the encrypted block and the loginin action are appended after
        // signing, so neither is part of the signed set.
        SignedParams signedParams = ZHEngyptor.sign(params, "skm");
        params = signedParams.getParamList();

        List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
        // yun is 1 for a yun account and 0 otherwise. yun_source accompanies it when yunSource is
        // set and the account is yun or the device is online, so an offline non-yun login sends
        // only yun=0.
        if (ZHLoginSDK.getInstance().isYunAccount()) {
            WeixinLogin.addParam(params1, "yun", "1");
            if (yunSource != null) {
                WeixinLogin.addParam(params1, "yun_source", yunSource);
            }
        } else if (WeixinLogin.isOnline(context)) {
            WeixinLogin.addParam(params1, "yun", "0");
            if (yunSource != null) {
                WeixinLogin.addParam(params1, "yun_source", yunSource);
            }
        } else {
            WeixinLogin.addParam(params1, "yun", "0");
        }
        WeixinLogin.addOptionalParam(params1, "oc", ZHLoginSDK.getInstance().getOc());
        WeixinLogin.addParam(params1, "request_source", appInfo.getRequestSource());
        // did is read from the system property ro.droid4x.did and travels with request_source and
        // oc inside the encrypted block.
        WeixinLogin.addParam(params1, "did", SystemProperties.get("ro.droid4x.did"));
        params.addAll(ZHEngyptor.encrypt(params1));
        params.add(new BasicNameValuePair("a", "loginin"));
        return params;
    }

    @Override
    protected final String getLogTag() {
        return "登录";
    }
}
