/*
 * Asks the server how many reminder items (props_num) exist for the app and, when applicable, for
 * the current user. sendRemind puts only the AppInfo into the request map. getParams adds the
 * device id and, for a user with a nonzero secure level, the user id, and signs these. It then
 * appends token, oc, request_source and a=dot_remind unsigned. parseResponse returns the count as
 * an integer, defaulting to 0.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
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
 * 请求提醒协议
 *
 */
public final class RedDotProtocol extends BaseProtocol {

    public RedDotProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "小红点";
    }

    @Override
    protected final List getParams() {
        // 获取任务请求参数
        HashMap map = (HashMap) getRequestData();
        // Only "appInfo" is read from the request map; the user, token and device come from the
        // SDK singleton.
        AppInfo app = (AppInfo) map.get("appInfo");

        List toSignParams = new ArrayList();
        // 设置数据
        WeixinLogin.addParam(toSignParams, "hba", app.appId);
        WeixinLogin.addParam(toSignParams, "ixq", WeixinLogin
                .getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));

        // 账号id
        if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() != 0) {
            // The user id is signed only when getSecureLevel() is not 0; at level 0 the request
            // carries no user id.
            WeixinLogin.addEncodedParam(toSignParams, "un", ZHLoginSDK
                    .getInstance().getUserInfo().getUserId());
        }

        // sign runs before the token is added, so the token never enters the signature.
        SignedParams signStruct = ZHEngyptor
                .sign(toSignParams, "evd");
        List signedParams = signStruct.getParamList();
        // 设置不需要加密的数据
        List unsignedParams = new ArrayList();
        String token = ZHLoginSDK.getInstance().getTokenManager()
                .getToken();
        // A null token is left out entirely rather than sent empty.
        if (token!=null){
            WeixinLogin.addParam(unsignedParams, "token", token);
        }
        WeixinLogin.addEncodedParam(unsignedParams, "oc",
                ZHLoginSDK.getInstance().getOcValue());
        WeixinLogin.addParam(unsignedParams, "request_source",
                ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        // 添加不需要加密的数据
        signedParams.addAll(ZHEngyptor.toNameValuePairs(unsignedParams));
        // 设置签名参数附带的数据
        signedParams.add(new BasicNameValuePair("a", "dot_remind"));
        // Order of the list: signed pairs, then the token (if any), oc and request_source, then
        // a=dot_remind.
        return signedParams;
    }

    @Override
    protected final TaskResult parseResponse(Object ext, String jsonstr)
            throws JSONException {
        TaskResult ret = new TaskResult();

        // 解析
        ServerResponse response = new ServerResponse(jsonstr);

        if (response.resultCode == 1000) {
            ret.success = true;
            // A success reply without props_num yields 0, so on success callers can treat data as
            // a count.
            ret.data = response.result.has("props_num") ? response.result.getInt("props_num") : 0;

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
            // On 1003 the host app gets the "<package name>.logout" broadcast, as in the other
            // protocols.
            Intent logoutAction = new Intent();
            logoutAction.setAction(mContext.getPackageName() + ".logout");
            mContext.sendBroadcast(logoutAction);
        } else {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = response.error;
        }

        return ret;
    }

    /**
     * 发起请求 提醒请求
     */
    public final void sendRemind() {
        HashMap map = new HashMap();
        // 设置数据
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());

        // Only appInfo is placed in the map; everything else getParams needs is read from
        // ZHLoginSDK when the parameters are built.
        sendRequest(map);
    }
}
