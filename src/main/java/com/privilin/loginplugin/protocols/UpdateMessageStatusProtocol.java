/*
 * Tells the server that a message has been handled and refreshes the unread-message count kept in
 * memory. sendUpdateMessageStatus stores the message id and type with the app info and calls
 * doRequest. getParams reads those keys back and takes the channel, device, user id and token
 * directly from the SDK singletons. parseResponse saves the unread count into ZHUserInfo on code
 * 1000. On code 1003 it broadcasts a logout intent as well as failing.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新消息状态，主要将未读消息数更新
 */
public final class UpdateMessageStatusProtocol extends BaseProtocol
{
    /**
     * 带参数的构造方法
     * 
     * @param context
     *        上下文
     */
    public UpdateMessageStatusProtocol(Context context)
    {
        super(ApiUrls.acUrl, context);
    }
    
    /**
     * 更新消息状态，主要将未读消息数更新
     */
    public void sendUpdateMessageStatus(String messageId, String messageType)
    {
        // Only three entries go into the map; getParams fetches everything else at build time, so
        // those values reflect the SDK state when the parameters are built.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        params.put("messageId", messageId);
        params.put("messageType", messageType);
        doRequest(params);
    }
    
    @Override
    protected List getParams()
    {
        Map paramMap = (HashMap)getRequestParams();
        AppInfo appInfo = (AppInfo)paramMap.get("appInfo");
        String messageId = (String)paramMap.get("messageId");
        String messageType = (String)paramMap.get("messageType");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        WeixinLogin.addParam(params, "cfg", appInfo.appId);
        // 获取渠道号
        String chanelId = ZHLoginSDK.getInstance().getChannelId();
        // Null and empty channel ids both skip the "nea" pair; "".equals(null) is false, so the
        // null check after it is still reached without an exception.
        if (!"".equals(chanelId) && chanelId != null)
        {
            
            WeixinLogin.addOptionalParam(params, "nea", chanelId);
        }
        WeixinLogin.addParam(params, "ixq", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(params, "dr", WeixinLogin.getDeviceIdSource(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(params, "sq", "1.1.9.9");
        // The user id comes from the ZHUserInfo singleton, so it is whatever the last login stored
        // there.
        WeixinLogin.addParam(params, "un", ZHUserInfo.getInstance().getUserId());
        WeixinLogin.addParam(params, "mn", messageId);
        WeixinLogin.addParam(params, "mt", messageType);
        SignedParams sparams = ZHEngyptor.signParams(params, "uks");
        
        String sessionId = ZHLoginSDK.getInstance().getTokenManager().getToken();
        List<NameValuePair> extraParams = new ArrayList<NameValuePair>();
        // With no token stored, the request is sent without a "token" pair rather than with an
        // empty one.
        if (sessionId != null)
        {
            WeixinLogin.addParam(extraParams, "token", sessionId);
        }
        
        WeixinLogin.addParam(extraParams,
            "request_source",
            ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        WeixinLogin.addOptionalParam(extraParams,
            "oc",
            ZHLoginSDK.getInstance().getOc());
        
        // The layout matches the other protocols: signed pairs, then encrypted extras, then the
        // unencrypted "a" action pair.
        params = sparams.getParamList();
        params.addAll(ZHEngyptor.encryptParams(extraParams));
        // 添加a参数
        params.add(new BasicNameValuePair("a", "update_message_status"));
        return params;
    }
    
    @Override
    protected TaskResult parseResponse(Object arg0, String jsonString)
        throws JSONException
    {
        TaskResult tr = new TaskResult();
        ServerResponse response = new ServerResponse(jsonString);
        if (response.resultCode == 1000)
        {
            JSONObject usrInfo = response.result;
            // The count arrives as a string and is parsed with Integer.parseInt; a non-numeric
            // value throws NumberFormatException, which this method does not catch.
            if (usrInfo.has("unread_message_num"))
            {
                // 更新获取到的消息信息保存一份到内存中
                ZHUserInfo.getInstance()
                    .setMessageTotalNum(Integer.parseInt(usrInfo.getString("unread_message_num")));
            }
            // Success does not depend on the count being present; without it the stored total
            // keeps its old value.
            tr.success = true;
        }
        else if (response.resultCode == 1001)
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = response.error;
        }
        else if (response.resultCode == 1002)
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = Messages.message08;
        }
        else if (response.resultCode == 1003)
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = Messages.message11;
            // The action is the package name plus ".logout"; for a package "com.example.app" the
            // action is "com.example.app.logout".
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        }
        else
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = response.error;
        }
        return tr;
    }
    
    @Override
    protected String getLogTag()
    {
        return "更新消息状态";
    }
    
}
