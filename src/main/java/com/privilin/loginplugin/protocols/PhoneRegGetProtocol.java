/*
 * Registers an account from a phone key: requestRegisterCode packs the key, app and device info,
 * channel, network type and a timestamp into a map and hands it to doRequest. getParams reads the
 * same keys back through getRequestParams(), so the key names and value types in the two methods
 * must stay in step. It builds the request by signing the core pairs, appending the encrypted
 * extra pairs and then the action pair. parseResponse turns the server JSON into a TaskResult and,
 * on code 1000, writes the token into the SDK token manager and the user fields into the shared
 * ZHUserInfo singleton.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.device.DeviceInfo;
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

/**
 * 支持手机号一键注册
 */
public final class PhoneRegGetProtocol extends BaseProtocol
{
    /**
     * 带参数的构造方法
     * @param context 上下文
     */
    public PhoneRegGetProtocol(Context context)
    {
        // Every request from this class goes to the ApiUrls.acUrl endpoint, with the context kept
        // by BaseProtocol for network-type lookup.
        super(ApiUrls.acUrl, context);
    }
    
    /**
     * 请求手机号一键注册
     */
    public void requestRegisterCode(String mkey)
    {
        // Keys put here are the only inputs getParams reads from the map, apart from two values it
        // fetches straight from ZHLoginSDK.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mkey", mkey);
        params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        params.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
        params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        params.put("netType", WeixinLogin.getNetworkType(context));
        // Stored as a String because getParams casts "timeMillis" to String; putting a Long here
        // would fail with ClassCastException there.
        params.put("timeMillis", String.valueOf(System.currentTimeMillis()));
        
        doRequest(params);
    }
    
    @Override
    protected List getParams()
    {
        // Each cast assumes the value type put in by requestRegisterCode: AppInfo, DeviceInfo, and
        // String for the rest.
        Map paramMap = (HashMap)getRequestParams();
        AppInfo appInfo = (AppInfo)paramMap.get("appInfo");
        DeviceInfo deviceInfo = (DeviceInfo)paramMap.get("dev");
        String chanelId = (String)paramMap.get("channelID");
        String netType = (String)paramMap.get("netType");
        String timeMillis = (String)paramMap.get("timeMillis");
        String mkey = (String)paramMap.get("mkey");
        // 制造请求参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only the pairs added to this list before signParams are passed to signing; later pairs
        // go through encryptParams or are added directly.
        WeixinLogin.addParam(params, "pix", appInfo.appId);
        WeixinLogin.addParam(params,
            "ixq",
            WeixinLogin.getDeviceId(deviceInfo));
        WeixinLogin.addParam(params,
            "isp",
            WeixinLogin.getDeviceIdSource(deviceInfo));
        WeixinLogin.addParam(params, "cd", "1.1.9.9");
        WeixinLogin.addParam(params, "md", appInfo.versionName);
        WeixinLogin.addParam(params, "csd", appInfo.packageName);
        WeixinLogin.addParam(params, "uu", deviceInfo.uniqueId);
        // The channel is the one value here added through addOptionalParam rather than addParam.
        WeixinLogin.addOptionalParam(params, "cl", chanelId);
        WeixinLogin.addParam(params, "te", netType);
        WeixinLogin.addParam(params, "tsp", timeMillis);
        WeixinLogin.addParam(params, "px", mkey);
        // The returned SignedParams supplies the list that replaces params further down.
        SignedParams sparams = ZHEngyptor.signParams(params, "uks");
        List<NameValuePair> extraParams = new ArrayList<NameValuePair>();
        // The app info here is read again from ZHLoginSDK, not from the request map.
        WeixinLogin.addParam(extraParams,
            "request_source",
            ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        WeixinLogin.addOptionalParam(extraParams,
            "oc",
            ZHLoginSDK.getInstance().getOc());
        
        // The final order is the signed pairs first, then the encrypted extra pairs, then the
        // action pair.
        params = sparams.getParamList();
        params.addAll(ZHEngyptor.encryptParams(extraParams));
        // The "a" pair is not passed to either signParams or encryptParams, so it is sent exactly
        // as written.
        params.add(new BasicNameValuePair("a", "phone_reg_get"));
        return params;
    }
    
    @Override
    protected TaskResult parseResponse(Object arg0, String jsonString)
        throws JSONException
    {
        ZHUserInfo userInfo;
        TaskResult tr = new TaskResult();
        userInfo = ZHUserInfo.getInstance();
        // The level is reset on every parse, so a failed response or a success without "levelid"
        // leaves it at 0.
        userInfo.secureLevel = 0;
        ServerResponse response = new ServerResponse(jsonString);
        if (response.resultCode == 1000)
        {
            tr.success = true;
            if (response.result != null)
            {
                // getString throws JSONException when "token" is missing, so a successful result
                // must carry a token, while every other field below is optional.
                ZHLoginSDK.getInstance()
                    .getTokenManager()
                    .setToken(response.result.getString("token"));
                
                if (response.result.has("money"))
                {
                    // The JSON double is narrowed to float, so very precise amounts lose digits.
                    userInfo.setPrivilinMoney(
                        (float)response.result.getDouble("money"));
                }
                if (response.result.has("levelid"))
                {
                    userInfo.secureLevel =
                        response.result.getInt("levelid");
                }
                if (response.result.has("mobile"))
                {
                    userInfo.localUserName =
                        response.result.getString("mobile");
                }
                if (response.result.has("loginname"))
                {
                    userInfo.userName =
                        response.result.getString("loginname");
                }
                if (response.result.has("mid"))
                {
                    userInfo.userId =
                        response.result.getString("mid");
                }
                if (response.result.has("vtoken"))
                {
                    userInfo.loginToken =
                        response.result.getString("vtoken");
                }
            }
        }
        else if (response.resultCode == 1001)
        {
            // Code 1001 and any unlisted code both pass the server's own error text through.
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = response.error;
        }
        else if (response.resultCode == 1002)
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            // Codes 1002 and 1003 replace the server text with fixed Messages strings.
            tr.error = Messages.message08;
        }
        else if (response.resultCode == 1003)
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = Messages.message11;
        }
        else
        {
            tr.success = false;
            tr.resultCode = response.resultCode;
            tr.error = response.error;
        }
        // The user info is attached on every path, failures included.
        tr.userInfo = userInfo;
        return tr;
    }
    
    @Override
    protected String getLogTag()
    {
        return "手机号一键注册";
    }
}
