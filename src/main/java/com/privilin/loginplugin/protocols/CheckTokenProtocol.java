/*
 * Asks the server whether the current token is still valid for a given user and app. The caller's
 * HashMap supplies "user" (ZHUserInfo) and "appInfo". getParams signs the user id, app id and
 * current token with ZHEngyptor.sign, then appends unsigned oc and request_source and ends with
 * a=check_token. parseResponse reports success and, when present, the server's status string, and
 * on code 1003 broadcasts a logout intent.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 检查token是否合法
 *
 */
public final class CheckTokenProtocol extends BaseProtocol {

    public CheckTokenProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "检查token是否合法";
    }

    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getRequestData();
        // Without request data no parameter list is built, and null is returned instead.
        if (map == null) {
            return null;
        }
        // 获取任务请求参数
        ZHUserInfo user = (ZHUserInfo) map.get("user");
        AppInfo app = (AppInfo) map.get("appInfo");
        String token = ZHLoginSDK.getInstance().getTokenManager()
                .getToken();
        List toSignParams = new ArrayList();
        // 设置数据
        WeixinLogin.addEncodedParam(toSignParams, "dc", user.getUserId());
        WeixinLogin.addParam(toSignParams, "st", app.appId);
        WeixinLogin.addParam(toSignParams, "ad", token);
        // 获取签名的数据
        SignedParams signStruct = ZHEngyptor.sign(
                toSignParams, "cp");
        // 设置不需要加密的数据
        List unsignedParams = new ArrayList();
        // These values are added after signing, so they travel with the request but sit outside
        // the signature.
        WeixinLogin.addEncodedParam(unsignedParams, "oc",
                ZHLoginSDK.getInstance().getOcValue());
        WeixinLogin.addParam(unsignedParams, "request_source",
                ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        // 设置签名的数据
        List signedParams = signStruct.getParamList();
        // 添加不需要加密的数据
        signedParams.addAll(ZHEngyptor.toNameValuePairs(unsignedParams));
        // 设置签名参数附带的数据
        signedParams.add(new BasicNameValuePair("a", "check_token"));
        // Order of the list: signed pairs, then oc and request_source, then a=check_token.
        return signedParams;
    }

    @Override
    protected final TaskResult parseResponse(Object extData, String jsonstr)
            throws JSONException {
        TaskResult ret = new TaskResult();

        // 解析
        ServerResponse response = new ServerResponse(jsonstr);

        if (response.resultCode == 1000) {
            ret.success = true;
            // On success, data stays null unless the result carries a "status" key, so callers
            // must handle a successful result with no data.
            if (response.result != null) {
                if(response.result.has("status")){
                    ret.data = response.result.getString("status");
                }
            }
        } else if (response.resultCode == 1001) {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = response.error;

        } else if (response.resultCode == 1002) {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = Messages.message08;
        } else if (response.resultCode == 1003) {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = Messages.message11;
            // This is the same logout broadcast as in the other protocols: the action is the
            // package name plus ".logout".
            Intent logoutAction = new Intent();
            logoutAction.setAction(mContext.getPackageName() + ".logout");
            mContext.sendBroadcast(logoutAction);
        } else {
            // Any code other than 1000 to 1003 is a failure carrying the server's own error text.
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = response.error;
        }

        return ret;
    }
}
