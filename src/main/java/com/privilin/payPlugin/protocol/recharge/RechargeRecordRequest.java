/*
 * Requests the recharge log from the shared endpoint and hands back the server's result without
 * parsing it. getParams encrypts the user name, app id, token, device id, device info and client
 * version with "fv". It then appends the request source and channel id as plain parameters, with
 * the "czlog" action last. parseResponse stores response.result for code 1000, gives fixed
 * messages for 1002 and 1003, and uses the server's error text for every other code; 1003 also
 * broadcasts the package's logout action.
 */
package com.privilin.payPlugin.protocol.recharge;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class RechargeRecordRequest extends BaseProtocol
{

    public RechargeRecordRequest(Context context)
    {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object obj, String s)
        throws JSONException
    {
        TaskResult taskresult = new TaskResult();
        ServerResponse response = new ServerResponse(s);
        // Unlike GetActivityRequest, the code is also recorded on success, and data is the raw
        // response.result, leaving its interpretation to the caller.
        if(response.resultCode == 1000)
        {
            taskresult.success = true;
            taskresult.code = response.resultCode;
            taskresult.data = response.result;
        } else
        {
            // 1002 and 1003 return early from inside this block; 1001 and any unmatched code fall
            // through to the shared failure lines.
            if(response.resultCode != 1001)
            {
                if(response.resultCode == 1002)
                {
                    taskresult.success = false;
                    taskresult.code = response.resultCode;
                    taskresult.message = Messages.code1002Message;
                    return taskresult;
                }
                if(response.resultCode == 1003)
                {
                    taskresult.success = false;
                    taskresult.code = response.resultCode;
                    taskresult.message = Messages.code1003Message;
                    Intent intent = new Intent();
                    intent.setAction((new StringBuilder()).append(context.getPackageName()).append(".logout").toString());
                    context.sendBroadcast(intent);
                    return taskresult;
                }
            }
            // 1001 and any other code report the server's error text
            taskresult.success = false;
            taskresult.code = response.resultCode;
            taskresult.message = response.error;
        }
        return taskresult;
    }

    @Override
    protected final List getParams()
    {
        HashMap hashmap = (HashMap)getRequestArgs();
        AppInfo appinfo = (AppInfo)hashmap.get("appInfo");
        // The args must hold both "appInfo" and "userInfo"; a missing userInfo throws
        // NullPointerException at zhuserinfo.userName.
        ZHUserInfo zhuserinfo = (ZHUserInfo)hashmap.get("userInfo");
        String token = ZHLoginSDK.getInstance().getSession().getToken();
        ArrayList arraylist = new ArrayList();
        WeixinLogin.addParam(arraylist, "hf", zhuserinfo.userName);
        WeixinLogin.addParam(arraylist, "vm", appinfo.appId);
        // Here the token goes inside the encrypted set with no null check, whereas
        // GetActivityRequest sends it plain and only when non-null.
        WeixinLogin.addParam(arraylist, "ab", token);
        // Device id and info come from the SDK's own context, not the context passed to this
        // request.
        WeixinLogin.addParam(arraylist, "wd", WeixinLogin.getDeviceId(ZHLoginSDK.getInstance().getContext()));
        WeixinLogin.addParam(arraylist, "xo", WeixinLogin.getDeviceInfo(ZHLoginSDK.getInstance().getContext()));
        WeixinLogin.addParam(arraylist, "sf", "1.1.9.9");
        // Only the six parameters above are encrypted; the entries added to plainParams and the
        // action stay unencrypted.
        List list = ZHEngyptor.encrypt(arraylist, "fv").toParamList();
        ArrayList plainParams = new ArrayList();
        WeixinLogin.addParam(plainParams, "request_source", ZHLoginSDK.getInstance().getConfig().getRequestSource());
        WeixinLogin.addParam(plainParams, "oc", ZHLoginSDK.getInstance().getChannelId());
        list.addAll(ZHEngyptor.toPlainParams(plainParams));
        list.add(new BasicNameValuePair("a", "czlog"));
        return list;
    }

    @Override
    protected final String getLogTag()
    {
        return "\u5145\u503C\u8BB0\u5F55\u67E5\u8BE2";
    }
}
