/*
 * Sends the logout request to ApiUrls.acUrl and reduces the reply to a TaskResult. getParams
 * expects getData to return a string map with userId, appId and token. It signs those together
 * with the SDK's device key and value under key sm, then adds an encrypted block with
 * request_source and oc, plus the action loginout. parseResponse treats result code 1000 as
 * success.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Logout
 */
public final class LogoutProtocol extends BaseProtocol {
    public LogoutProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    /**
     * Codes 1001 and unknown codes pass the server's code and error through, while 1002 and 1003
     * substitute Messages.message08 and message11. result.data is always the empty map created
     * here.
     */
    @Override
    protected final TaskResult parseResponse(Object data, String resultStr) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        TaskResult result = new TaskResult();
        ServerResponse serverResponse = new ServerResponse(resultStr);
        if (serverResponse.resultCode == 1000) {
            result.success = true;
        } else if (serverResponse.resultCode == 1001) {
            result.success = false;
            result.resultCode = serverResponse.resultCode;
            result.error = serverResponse.error;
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
        result.data = map;
        return result;
    }

    @Override
    protected final List getParams() {
        // getData is dereferenced without a null check, so the request map must be set before
        // parameters are built. Device info comes from the SDK instance rather than the map.
        HashMap<String, String> params = (HashMap<String, String>) getData();
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
        WeixinLogin.addOptionalParam(list, "pq", params.get("userId"));
        WeixinLogin.addParam(list, "vim", params.get("appId"));
        WeixinLogin.addParam(list, "tcp", params.get("token"));
        WeixinLogin.addParam(list, "aa", WeixinLogin.getDeviceKey(deviceInfo));
        WeixinLogin.addParam(list, "ss", WeixinLogin.getDeviceValue(deviceInfo));
        WeixinLogin.addParam(list, "vs", "1.1.9.9");
        // The six values above are signed with key sm.
        SignedParams signedParams = ZHEngyptor.sign(list, "sm");

        List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
        WeixinLogin.addParam(params1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        // Adding oc to params1 after this replacement does not change the outcome, because params1
        // is only encrypted and is never part of the signed set.
        list = signedParams.getParamList();
        WeixinLogin.addOptionalParam(params1, "oc", ZHLoginSDK.getInstance().getOc());

        list.addAll(ZHEngyptor.encrypt(params1));

        list.add(new BasicNameValuePair("a", "loginout"));
        return list;
    }

    @Override
    protected final String getLogTag() {
        return "注销账号";
    }
}
