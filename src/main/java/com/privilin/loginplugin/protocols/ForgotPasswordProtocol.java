/*
 * Builds and interprets the forgot-password request to ApiUrls.acUrl. getParams turns a map of
 * user name, verification code, both passwords and device info into a signed parameter list. It
 * then appends an encrypted block with the request source and optional oc value, and tags the
 * request with action lost_pass. parseResponse maps the server's result code to a TaskResult in
 * which only code 1000 counts as success.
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
 * Forget Password
 */
public final class ForgotPasswordProtocol extends BaseProtocol {
    /**
     * Posts to the same ApiUrls.acUrl endpoint as the login and logout protocols; the three differ
     * in the fields they send and the action value.
     */
    public ForgotPasswordProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    /**
     * Only code 1000 yields success. Codes 1001, 1002 and any other code copy the server's code
     * and error text, while 1003 keeps the code but substitutes Messages.message11 for the error.
     */
    @Override
    protected final TaskResult parseResponse(Object data, String resultStr) throws JSONException {
        TaskResult result = new TaskResult();
        result.success = true;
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
            result.error = serverResponse.error;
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
        // Returns null when no request data is set; otherwise the map is expected to hold
        // userName, pwd, pwd2, code and devInfo.
        if (data == null)
            return null;
        String userName = (String) data.get("userName");
        // pwd2 is read as the new password and sent under cc, while pwd is sent under ss.
        String newPwd = (String) data.get("pwd2");
        String oldPwd = (String) data.get("pwd");
        String vCode = (String) data.get("code");
        DeviceInfo deviceInfo = (DeviceInfo) data.get("devInfo");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        WeixinLogin.addParam(params, "swp", WeixinLogin.getDeviceKey(deviceInfo));
        WeixinLogin.addParam(params, "po", WeixinLogin.getDeviceValue(deviceInfo));
        WeixinLogin.addParam(params, "dv", "1.1.9.9");
        WeixinLogin.addParam(params, "vo", userName);
        WeixinLogin.addParam(params, "dd", vCode);
        WeixinLogin.addParam(params, "ss", oldPwd);
        WeixinLogin.addParam(params, "cc", newPwd);
        // Only the seven values above are signed with key xks, so request_source, oc and the
        // action added later fall outside that signature.
        SignedParams signedParams = ZHEngyptor.sign(params, "xks");

        List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
        WeixinLogin.addParam(params1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        WeixinLogin.addOptionalParam(params1, "oc", ZHLoginSDK.getInstance().getOc());
        // The signed list replaces the unsigned one, and the encrypted block and action are
        // appended to it.
        params = signedParams.getParamList();
        params.addAll(ZHEngyptor.encrypt(params1));
        params.add(new BasicNameValuePair("a", "lost_pass"));

        return params;
    }

    @Override
    protected final String getLogTag() {
        return "忘记密码";
    }
}
