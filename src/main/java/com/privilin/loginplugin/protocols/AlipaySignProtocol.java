package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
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
 * 个人中心支付宝请求url签名计算
 *
 */
public final class AlipaySignProtocol extends BaseProtocol {
    public AlipaySignProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "签约";
    }

    @Override
    protected final List getParams() {
        // The request data must be a HashMap holding "userId" and "appId"; both are read as
        // Strings.
        HashMap map = (HashMap) getRequestData();
        String userId = (String) map.get("userId");
        // The token comes from the SDK token manager when the parameters are built, not from the
        // request data, so it is whatever token was last stored.
        String token = ZHLoginSDK.getInstance().getTokenManager().getToken();
        String yunChannelID = ZHLoginSDK.getInstance().getChannelId();
        List toSignParams = new ArrayList();
        WeixinLogin.addParam(toSignParams, "cfg", (String) map.get("appId"));
        WeixinLogin.addEncodedParam(toSignParams, "nea", yunChannelID);
        // 设置数据
        WeixinLogin.addParam(toSignParams, "ixq", WeixinLogin
                .getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(toSignParams, "dr", WeixinLogin
                .getDeviceModel(ZHLoginSDK.getInstance().getDeviceInfo()));
        WeixinLogin.addParam(toSignParams, "sq", "1.1.9.9");
        WeixinLogin.addParam(toSignParams, "un", userId);
        WeixinLogin.addParam(toSignParams, "token", token);
        // 获取签名的数据
        SignedParams signStruct = ZHEngyptor.sign(
                toSignParams, "uks");
        // 设置不需要加密的数据
        List unsignedParams = new ArrayList();
        // From here on values go into a separate list after sign has already run, so
        // request_source and oc are sent alongside the signature but are not covered by it.
        WeixinLogin.addParam(unsignedParams, "request_source",
                ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        // 设置签名的数据
        List signedParams = signStruct.getParamList();
        WeixinLogin.addEncodedParam(unsignedParams, "oc",
                ZHLoginSDK.getInstance().getOcValue());
        // 添加不需要加密的数据
        signedParams.addAll(ZHEngyptor.toNameValuePairs(unsignedParams));
        // 设置签名参数附带的数据
        signedParams.add(new BasicNameValuePair("a", "alipay_sign"));
        // The returned list is ordered: signed pairs from SignedParams, then the unsigned pairs,
        // then a=alipay_sign last.
        return signedParams;
    }

    @Override
    protected final TaskResult parseResponse(Object extData, String jsonstr)
            throws JSONException {
        TaskResult ret = new TaskResult();
        // 解析
        ServerResponse response = new ServerResponse(jsonstr);

        // Result codes work like this: 1000 is success, 1002 and 1003 replace the server text with
        // fixed Messages strings, and 1001 or any other code passes the server's error text
        // through.
        if (response.resultCode == 1000) {
            ret.success = true;
            if (response.result != null) {
                String aliUrl = response.result.getString("url");
                // The server's url value is concatenated as-is after "url=", with no encoding
                // applied here.
                ret.data = "alipays://platformapi/startapp?appId=20000067&url=" + aliUrl;
            } else {
                // When there is no result object, success stays true and the link is still built,
                // just with an empty url value.
                ret.data = "alipays://platformapi/startapp?appId=20000067&url=";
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
            // Code 1003 sends a broadcast whose action is the package name plus ".logout", so
            // package com.example.app gives com.example.app.logout and listeners in the host app
            // can react.
            Intent logoutAction = new Intent();
            logoutAction.setAction(mContext.getPackageName()
                    + ".logout");
            mContext.sendBroadcast(logoutAction);
        } else {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = response.error;
        }
        return ret;
    }



}
