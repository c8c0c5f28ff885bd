/*
 * Builds the init_sdk request for the account endpoint and turns the reply into a flat result map.
 * getParams gathers app, device and login data from the ZHLoginSDK and AccountManager singletons.
 * It sends one group of parameters through ZHEngyptor.encrypt and a second through
 * ZHEngyptor.toPairs, then appends the action name. parseResponse takes the "isTestMode" flag from
 * the object it is given and, on code 1000, extracts update, contact, button, pay type, activity
 * and message data into a Map. It also changes shared state: the coin-support flag on the
 * ZHUserInfo singleton and the pay types handed to PayType.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：应用程序初始化
 * 名称：AppInitProtocol
 */
 public final class AppInitProtocol extends BaseProtocol {

    /**
     * Uses ApiUrls.acUrl, the same base URL as the other protocols in this package; the request is
     * told apart by the "a" parameter added at the end of getParams.
     */
    public AppInitProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "应用程序初始化";
    }

    @Override
    protected final List getParams() {
        // Stays null when there is no request data, so getParams then returns null instead of a
        // parameter list.
        List params = null;
        HashMap map = (HashMap) getRequestData();
        AppInfo info;
        String mid = null;
        DeviceInfo device;
        String nea;
        boolean testMode;
        if (map != null) {
            info = ZHLoginSDK.getInstance().getAppInfo();
            // mid is only fetched for a logged-in account; otherwise it stays null and yun_source
            // is never added below.
            if (ZHLoginSDK.getInstance().isAccountLoggedIn()) {
                mid = AccountManager.getInstance().getMid();
            }
            device = ZHLoginSDK.getInstance().getDeviceInfo();
            nea = ZHLoginSDK.getInstance().getNea();
            // Unboxing cast: the request map must hold a Boolean under "isTestMode", which is sent
            // as the text "true" or "false" by the concatenation below.
            testMode = (boolean) map.get("isTestMode");//当前测试模式

            // First parameter group, passed to ZHEngyptor.encrypt with "dkl"; the group built
            // after it goes through toPairs instead, so moving a key between the two lists changes
            // how it is sent.
            ArrayList localArray = new ArrayList();
            WeixinLogin.addParam(localArray, "xx", info.packageName);
            WeixinLogin.addParam(localArray, "st", "" + testMode);
            WeixinLogin.addOptionalParam(localArray, "ed", nea);
            WeixinLogin.addParam(localArray, "gh", WeixinLogin.getDeviceId(device));
            WeixinLogin.addParam(localArray, "dr", WeixinLogin.getDeviceDescription(device));
            WeixinLogin.addParam(localArray, "vr", info.appVersion);
            // "sq" and "op" are sent as empty strings on every call, and "tt" as a fixed literal.
            WeixinLogin.addParam(localArray, "sq", "");
            WeixinLogin.addParam(localArray, "tt", "1.1.9.9");
            WeixinLogin.addParam(localArray, "op", "");
            WeixinLogin.addParam(localArray, "lk", info.appId);
            ZHEngyptor ze = ZHEngyptor.encrypt(localArray, "dkl");
            params = ze.getPairs();
            // Second group, appended after the pairs returned by getPairs.
            ArrayList localArray2 = new ArrayList();

            // Choosing "yun": cloud mode gives yun=1, anything else gives yun=0. yun_source
            // carries mid when mid is non-null and either cloud mode is on or
            // WeixinLogin.hasYunSource(context) is true. For example, with cloud mode off,
            // hasYunSource false and a logged-in account, only yun=0 is sent.
            if (ZHLoginSDK.getInstance().isCloudMode()) {
                WeixinLogin.addParam(localArray2, "yun", "1");
                if (mid != null) {
                    WeixinLogin.addParam(localArray2, "yun_source", mid);
                }
            } else {
                if (WeixinLogin.hasYunSource(context)) {
                    WeixinLogin.addParam(localArray2, "yun", "0");
                    if (mid != null) {
                        WeixinLogin.addParam(localArray2, "yun_source", mid);
                    }
                } else {
                    WeixinLogin.addParam(localArray2, "yun", "0");
                }
            }

            WeixinLogin.addOptionalParam(localArray2, "oc", ZHLoginSDK.getInstance().getOc());
            WeixinLogin.addParam(localArray2, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
            params.addAll(ZHEngyptor.toPairs(localArray2));
            // The action name is added last, outside both groups, as a plain BasicNameValuePair.
            params.add(new BasicNameValuePair("a", "init_sdk"));
        }
        return params;
    }

    @Override
    protected final TaskResult parseResponse(Object object, String s) throws JSONException {
        TaskResult taskResult = new TaskResult();
        // object must be a HashMap holding a Boolean under "isTestMode"; that flag is copied
        // unchanged into the result data.
        HashMap params = (HashMap) object;

        List<Map<String, String>> pay_types = new ArrayList<>();
        boolean isTestMode = (boolean) params.get("isTestMode");
        List<ZHMessageInfo> messageInfos = new ArrayList<>();

        // Wraps s; the branches below use its resultCode, result and error. Only code 1000 builds
        // data.
        ServerResponse response = new ServerResponse(s);
        if (response.resultCode == 1000) {
            JSONObject result = response.result;
            // forced_up is compared as text, so only the exact value "1" turns on forced update.
            boolean isForceUpdate = result.has("forced_up") && result.getString("forced_up").equals("1");

            // Defaults used when info is absent, the text "null" or empty: isDataExsit false,
            // app_webview_url null, version "" and clientData null.
            boolean isDataExsit = false;
            String app_webview_url = null, version = "";
            String clientData = null;
            if (result.has("info")) {
                String obj = result.getString("info");
                if (!obj.equals("null") && !"".equals(obj)) {
                    // Once info passes the text check it must be a JSON object. app_webview_url
                    // must be present in both branches, because getString throws JSONException on
                    // a missing key and that fails the whole parse.
                    JSONObject info = (JSONObject) result.get("info");
                    if (info.has("version")) {
                        isDataExsit = true;
                        app_webview_url = info.getString("app_webview_url");
                        version = info.getString("version");
                        // clientData keeps the whole info object as JSON text, but only when it
                        // has a version.
                        clientData = info.toString();
                    } else {
                        isDataExsit = false;
                        app_webview_url = info.getString("app_webview_url");
                        version = "";
                    }
                }
            }

            String phone = null;
            if (result.has("phone")) {
                phone = result.getString("phone");
            }
            String pay_custom_service = null;
            if (result.has("pay_custom_service")) {
                pay_custom_service = result.getString("pay_custom_service");
            }
            String regPhone = null;
            if (result.has("sphone")) {
                regPhone = result.getString("sphone");
            }

            boolean isShowTouristLogin = false;
            // show_g_btn and show_wx_btn must be integers equal to 1 to turn a button on; a
            // missing key or any other value leaves it false.
            if (result.has("show_g_btn") && result.getInt("show_g_btn") == 1) {
                isShowTouristLogin = true;
            }

            boolean isShowWXLogin = false;
            if (result.has("show_wx_btn") && result.getInt("show_wx_btn") == 1) {
                isShowWXLogin = true;
            }

            // Writes the shared ZHUserInfo singleton, not a local. When the key is absent the flag
            // keeps whatever value it had, and that value is what the result data reports.
            if (result.has("is_support_haimabi")) {
                int isSupport = result.getInt("is_support_haimabi");
                if (isSupport == 1) {
                    ZHUserInfo.getInstance().isSupportPrivilinCoin = true;
                } else {
                    ZHUserInfo.getInstance().isSupportPrivilinCoin = false;
                }
            }

            if (result.has("pay_types")) {
                JSONArray jsonArray = result.getJSONArray("pay_types");
                Map<String, String> pay_type;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each pay type map gets only the keys present in its entry; limit is read as
                    // an int and stored as text. For example, {"id":"3","limit":500} gives
                    // {id="3", limit="500"}.
                    pay_type = new HashMap();
                    if (jsonArray.getJSONObject(i).has("id")) {
                        pay_type.put("id", jsonArray.getJSONObject(i).getString("id"));
                    }
                    if (jsonArray.getJSONObject(i).has("name")) {
                        pay_type.put("name", jsonArray.getJSONObject(i).getString("name"));
                    }
                    if (jsonArray.getJSONObject(i).has("desc")) {
                        pay_type.put("desc", jsonArray.getJSONObject(i).getString("desc"));
                    }
                    if (jsonArray.getJSONObject(i).has("limit")) {
                        pay_type.put("limit", jsonArray.getJSONObject(i).getInt("limit") + "");
                    }
                    if (jsonArray.getJSONObject(i).has("display")) {
                        pay_type.put("display", jsonArray.getJSONObject(i).getString("display"));
                    }

                    pay_types.add(pay_type);
                }
                // Called whenever pay_types is present, even if the array is empty; without the
                // key PayType is not called at all.
                PayType.initPayOrRechargeType(pay_types, context);
            }

            String title = null, url = null, content = null;
            if (result.has("activity")) {
                // activity must carry content, title and url, because getString throws
                // JSONException for any missing one.
                JSONObject activity = result.getJSONObject("activity");
                content = activity.getString("content");
                title = activity.getString("title");
                url = activity.getString("url");
            }

            if (result.has("message_infos")) {
                JSONArray jsonArray = result.getJSONArray("message_infos");
                ZHMessageInfo messageInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every array element yields a ZHMessageInfo, even when it has none of the
                    // keys; missing fields are simply left unset. An ImageAndTextMessage is
                    // attached only when that sub-object is present.
                    messageInfo = new ZHMessageInfo();
                    if (jsonArray.getJSONObject(i).has("id")) {
                        messageInfo.setId(jsonArray.getJSONObject(i).getInt("id"));
                    }
                    if (jsonArray.getJSONObject(i).has("type")) {
                        messageInfo.setType(jsonArray.getJSONObject(i).getInt("type"));
                    }
                    if (jsonArray.getJSONObject(i).has("push_time")) {
                        messageInfo.setPushTime(jsonArray.getJSONObject(i).getLong("push_time"));
                    }
                    if (jsonArray.getJSONObject(i).has("image_and_text_message")) {
                        ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
                        JSONObject image_and_text_message = jsonArray.getJSONObject(i).getJSONObject("image_and_text_message");
                        if (image_and_text_message.has("id")) {
                            imageAndTextMessage.setId(image_and_text_message.getString("id"));
                        }
                        if (image_and_text_message.has("title")) {
                            imageAndTextMessage.setTitle(image_and_text_message.getString("title"));
                        }
                        if (image_and_text_message.has("content")) {
                            imageAndTextMessage.setContent(image_and_text_message.getString("content"));
                        }
                        if (image_and_text_message.has("display_type")) {
                            imageAndTextMessage.setDisplayType(image_and_text_message.getInt("display_type"));
                        }
                        if (image_and_text_message.has("vertical_picture_url")) {
                            imageAndTextMessage.setvPictrueUrl(image_and_text_message.getString("vertical_picture_url"));
                        }
                        if (image_and_text_message.has("horizontal_picture_url")) {
                            imageAndTextMessage.sethPictrueUrl(image_and_text_message.getString("horizontal_picture_url"));
                        }
                        if (image_and_text_message.has("click_url")) {
                            imageAndTextMessage.setClickUrl(image_and_text_message.getString("click_url"));
                        }
                        if (image_and_text_message.has("click_type")) {
                            imageAndTextMessage.setClickType(image_and_text_message.getString("click_type"));
                        }
                        messageInfo.setImageAndTextMessage(imageAndTextMessage);
                    }
                    messageInfos.add(messageInfo);
                }
            }

            taskResult.success = true;
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("isForceUpdate", isForceUpdate);
            data.put("isTestMode", isTestMode);
            data.put("isDataExsit", isDataExsit);
            data.put("app_webview_url", app_webview_url);//url
            data.put("version", version);//当前版本
            data.put("clientData", clientData);
            data.put("phone", phone);
            data.put("pay_custom_service", pay_custom_service);
            data.put("regPhone", regPhone);
            data.put("title", title);
            data.put("url", url);
            data.put("content", content);
            data.put("isShowTouristLogin", isShowTouristLogin);
            data.put("isShowWXLogin", isShowWXLogin);
            // Reads back the singleton field, so the result reflects its current value rather than
            // only this response.
            data.put("isSupportPrivilinCoin", ZHUserInfo.getInstance().isSupportPrivilinCoin);
            // messageTotalNum is put as 0 on every success, whatever the length of message_infos.
            data.put("messageTotalNum", 0);//默认赋值为0
            data.put("messageInfos", messageInfos);
            taskResult.data = data;
        }
        else if (response.resultCode == 1002) {
            // For 1002 the server's error text is replaced by the fixed Messages.message08.
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = Messages.message08;
        } else {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = response.error;
        }
        return taskResult;
    }
}
