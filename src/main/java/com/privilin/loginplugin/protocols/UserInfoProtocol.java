/*
 * Fetches the signed-in user's data with action get_user_info and copies it into the ZHUserInfo
 * singleton. requestAppInfo puts the current AppInfo into a map and passes it to request, and
 * getParams later reads that map back, so getParams depends on the "appInfo" entry. parseResponse
 * updates the singleton field by field and returns the singleton itself as the result data. On
 * code 1003 it also sends a logout broadcast.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取用户信息
 */

public final class UserInfoProtocol extends BaseProtocol {
    
    public UserInfoProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }
    
    @Override
    protected final String getLogTag() {
        return "获取用户信息";
    }
    
    public final void requestAppInfo() {
        HashMap hashMap = new HashMap();
        hashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        request(hashMap);
    }
    
    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getRequestData();
        // Needs the "appInfo" key set by requestAppInfo; a map built without it leaves info null,
        // and the appId read fails.
        AppInfo info = (AppInfo) map.get("appInfo");
        
        ArrayList localArray = new ArrayList();
        WeixinLogin.addParam(localArray, "cfg", info.appId);
        String nea = ZHLoginSDK.getInstance().getNea();
        String token = ZHLoginSDK.getInstance().getTokenStore().getToken();
        
        // nea is added only when it is non-null and non-empty; "".equals(nea) is false for null,
        // so the null test after it still guards the call.
        if (!"".equals(nea) && nea != null) {
            WeixinLogin.addOptionalParam(localArray, "nea", nea);
        }
        
        WeixinLogin.addParam(localArray, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(localArray, "dr", WeixinLogin.getDeviceDescription(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(localArray, "sq", "1.1.9.9");
        // The user id is read from ZHUserInfo, which parseResponse also writes on each successful
        // call.
        WeixinLogin.addParam(localArray, "un", ZHUserInfo.getInstance().getUserId());
        
        ZHEngyptor ze = ZHEngyptor.encrypt(localArray, "uks");
        List localArray2;
        localArray2 = ze.getPairs();
        ArrayList localArray3 = new ArrayList();
        // The token goes in the group that skips ZHEngyptor.encrypt, and only when the token store
        // returns one.
        if (token != null)
            WeixinLogin.addParam(localArray3, "token", token);
        WeixinLogin.addOptionalParam(localArray3, "oc", ZHLoginSDK.getInstance().getOc());
        WeixinLogin.addParam(localArray3, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        
        localArray2.addAll(ZHEngyptor.toPairs(localArray3));
        localArray2.add(new BasicNameValuePair("a", "get_user_info"));
        
        return localArray2;
    }
    
    @Override
    protected final TaskResult parseResponse(Object object, String s) throws JSONException {
        TaskResult taskResult = new TaskResult();
        ServerResponse response = new ServerResponse(s);
        ZHUserInfo user = ZHUserInfo.getInstance();
        
        if (response.resultCode == 1000) {
            taskResult.success = true;
            JSONObject result = response.result;
            // Each key is copied only when present, so absent keys leave the singleton's earlier
            // value in place rather than clearing it.
            if (result.has("mid"))
                user.setUserId(result.getString("mid"));
            if (result.has("money"))
                user.setPrivilinMoney(Float.valueOf(result.getString("money")));
            if (result.has("levelid"))
                user.setSecureLevel(result.getInt("levelid"));
            if (result.has("viplevel"))
                user.setViplevel(result.getString("viplevel"));
            if (result.has("upneedmoney"))
                user.setUpneedmoney(result.getString("upneedmoney"));
            if (result.has("levelneedmoney"))
                user.setLevelneedmoney(result.getString("levelneedmoney"));
            if (result.has("nickname"))
                user.setNickName(result.getString("nickname"));
            if (result.has("token"))
                UserRecordStore.getInstance().setToken(result.getString("token"));
            if (result.has("vtoken"))
                user.setLoginToken(result.getString("vtoken"));
            if (result.has("unread_message_num"))
                user.setMessageTotalNum(result.getInt("unread_message_num"));
            if (response.result.has("ali_no_pwd_auth"))
                user.setAliNoPwdAuth(response.result.getString("ali_no_pwd_auth"));//免密拿资格
            
            //免密标识为0时，读取授权提示信息
            if ("0".equals(user.getAliNoPwdAuth())) {
                // The check above reads the singleton's current value, so a "0" kept from an
                // earlier response still leads here. The auth message is replaced only when
                // ali_no_pwd_auth_message is present.
                if (response.result.has("ali_no_pwd_auth_message")) {
                    JSONObject ali_no_pwd_auth_message = response.result.getJSONObject("ali_no_pwd_auth_message");
                    AuthMessage authMessage = new AuthMessage();
                    if (ali_no_pwd_auth_message.has("title"))
                        authMessage.setTitle(ali_no_pwd_auth_message.getString("title"));
                    if (ali_no_pwd_auth_message.has("content"))
                        authMessage.setContent(ali_no_pwd_auth_message.getString("content"));
                    user.setAuthMessage(authMessage);
                }
            }
            
            // The data is the shared singleton itself, so later changes to ZHUserInfo show through
            // this result.
            taskResult.data = user;
        } else if (response.resultCode == 1001) {
            // 1001 is handled like an unlisted code: the result carries the code and the server's
            // error text.
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = response.error;
        } else if (response.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = Messages.message08;
        } else if (response.resultCode == 1003) {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = Messages.message11;
            // Code 1003 also broadcasts an Intent whose action is the package name plus ".logout";
            // for example, package com.example.app gives "com.example.app.logout".
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        } else {
            taskResult.success = false;
            taskResult.code = response.resultCode;
            taskResult.message = response.error;
        }
        
        return taskResult;
    }
    
}
