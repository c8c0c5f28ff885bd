/*
 * Sends a password change request and reports the outcome. getParams expects a HashMap with
 * userName, oldPwd, newPwd, token and appId and signs them together with the device id and model.
 * It then appends unsigned oc and request_source and the action a=editpwd. parseResponse turns the
 * server code into a TaskResult, broadcasts a logout intent on 1003, and hands the caller's
 * extData back as the result data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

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
 * 修改密码
 *
 */
public final class EditPasswordProtocol extends BaseProtocol {

    public EditPasswordProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "修改密码";
    }

    @Override
    protected final List getParams() {
        // The request data must be a HashMap, and every value below is read from it by key.
        HashMap map = (HashMap) getRequestData();
        // 获取任务请求参数
        // 获取用户名和旧密码
        String userName = (String) map.get("userName");
        String oldPwd = (String) map.get("oldPwd");
        String newPwd = (String) map.get("newPwd");
        // Unlike most protocols here, the token comes from the request data rather than from the
        // SDK token manager.
        String token = (String) map.get("token");
        // The "appId" entry is held in channelID and sent under the key css.
        String channelID = (String) map.get("appId");
        DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
        List toSignParams = new ArrayList();
        // 设置数据
        WeixinLogin.addEncodedParam(toSignParams, "x2", userName);
        WeixinLogin.addEncodedParam(toSignParams, "uh", oldPwd);
        WeixinLogin.addEncodedParam(toSignParams, "we", newPwd);
        WeixinLogin.addParam(toSignParams, "tk", token);
        WeixinLogin.addParam(toSignParams, "css", channelID);
        WeixinLogin.addParam(toSignParams, "pp",
                WeixinLogin.getDeviceId(deviceInfo));
        WeixinLogin.addParam(toSignParams, "xd",
                WeixinLogin.getDeviceModel(deviceInfo));
        WeixinLogin.addParam(toSignParams, "rr", "1.1.9.9");
        // 获取签名的数据
        SignedParams signStruct = ZHEngyptor.sign(
                toSignParams, "skm");
        // 设置不需要加密的数据
        List unsignedParams = new ArrayList();
        // These are added after signing, so oc and request_source are outside the signature.
        WeixinLogin.addEncodedParam(unsignedParams, "oc",
                ZHLoginSDK.getInstance().getOcValue());
        WeixinLogin.addParam(unsignedParams, "request_source",
                ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        // 设置签名的数据
        List signedParams = signStruct.getParamList();
        // 添加不需要加密的数据
        signedParams.addAll(ZHEngyptor.toNameValuePairs(unsignedParams));
        // 设置签名参数附带的数据
        signedParams.add(new BasicNameValuePair("a", "editpwd"));
        // Order of the list: signed pairs, then unsigned pairs, then a=editpwd.
        return signedParams;
    }

    @Override
    protected final TaskResult parseResponse(Object extData, String jsonstr)
            throws JSONException {
        TaskResult ret = new TaskResult();
        // 解析
        ServerResponse response = new ServerResponse(jsonstr);

        if (response.resultCode == 1000) {
            // Success needs nothing from the result body; only the code is checked.
            ret.success = true;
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
            // Code 1003 also tells the host app to log out through a "<package name>.logout"
            // broadcast.
            Intent logoutAction = new Intent();
            logoutAction.setAction(mContext.getPackageName()
                    + ".logout");
            mContext.sendBroadcast(logoutAction);
        } else {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = response.error;
        }
        // extData is copied into data in every branch, success or failure, so callers get back
        // whatever they attached to the request.
        ret.data = extData;
        return ret;
    }

}
