/*
 * Verifies a cloud token for a user and, on success, refreshes the SDK's stored login name and
 * token from the reply. sendUserInfo gathers user, app, device, channel, network type and a
 * millisecond timestamp into a HashMap and passes it to sendRequest. getParams reads the same keys
 * back and signs the user, app, device and token fields. It then appends unsigned environment
 * flags (yun, yun_source), oc, request_source and a device property. parseResponse returns the
 * ZHUserInfo singleton as data on success.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyUtil;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.constants.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 验证云token是否合法
 *
 */
public final class CheckYunTokenProtocol extends BaseProtocol {

    public CheckYunTokenProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getLogTag() {
        return "验证云token";
    }

    @Override
    protected final List getParams() {
        HashMap map = (HashMap) getRequestData();
        // retList stays null when there is no request data, so getParams returns null in that
        // case.
        List retList = null;
        if (map != null) {
            // 获取任务请求参数
            ZHUserInfo user = (ZHUserInfo) map.get("user");

            // machineId is filled only when useNewEmulator() is on; otherwise it stays null and
            // yun_source is never added below.
            String machineId;
            //是否使用新模拟机的方式
            if (ZHLoginSDK.getInstance().useNewEmulator()) {
                machineId = AccountManager.getInstance().getMid();
            } else {
                machineId = null;
            }
            AppInfo app = (AppInfo) map.get("appInfo");
            DeviceInfo dev = (DeviceInfo) map.get("devInfo");
            String ChannelID = (String) map.get("channelID");
            String netType = (String) map.get("netType");
            String timeMillis = (String) map.get("timeMillis");
            String token = ZHLoginSDK.getInstance().getTokenManager()
                    .getToken();
            List toSignParams = new ArrayList();
            // 设置数据
            if (user.localUserName == null || "".equals(user.localUserName)) {
                WeixinLogin.addEncodedParam(toSignParams, "e2", user.getUserName());
                Logger.d("user.getUserName():" + user.getUserName());
            } else {
                WeixinLogin.addEncodedParam(toSignParams, "e2", user.localUserName);
                Logger.d("user localUserName:" + user.localUserName);
            }
            WeixinLogin.addParam(toSignParams, "css", app.appId);
            WeixinLogin.addParam(toSignParams, "js", WeixinLogin.getDeviceId(dev));
            WeixinLogin.addParam(toSignParams, "div", WeixinLogin.getDeviceModel(dev));
            WeixinLogin.addParam(toSignParams, "md5", "1.1.9.9");
            WeixinLogin.addParam(toSignParams, "xmd", app.appVersion);
            WeixinLogin.addParam(toSignParams, "vs", app.packageName);
            WeixinLogin.addParam(toSignParams, "ssp", dev.serialNumber);
            WeixinLogin.addEncodedParam(toSignParams, "cl", ChannelID);
            // The token is read from the token manager at build time and sent encoded.
            WeixinLogin.addEncodedParam(toSignParams, "tt", token);
            WeixinLogin.addParam(toSignParams, "te", netType);
            // tsp is the timestamp string captured in sendUserInfo, not a fresh one taken here.
            WeixinLogin.addParam(toSignParams, "tsp", timeMillis);
            // 获取签名的数据
            SignedParams signStruct = ZHEngyptor
                    .sign(toSignParams, "skm");
            // 设置不需要加密的数据
            List unsignedParams = new ArrayList();

            // yun is "1" only in cloud mode and "0" otherwise. yun_source is added only in cloud
            // mode or on an emulator, and only when machineId is non-null. For example, not cloud
            // mode, on an emulator, useNewEmulator off: yun=0 and no yun_source.
            if (ZHLoginSDK.getInstance().isCloudMode()) {
                WeixinLogin.addParam(unsignedParams, "yun", "1");
                if (machineId != null) {
                    WeixinLogin.addParam(unsignedParams, "yun_source", machineId);
                }
            } else {
                if (WeixinLogin.isEmulator(mContext)) {
                    WeixinLogin.addParam(unsignedParams, "yun", "0");
                    if (machineId != null) {
                        WeixinLogin.addParam(unsignedParams, "yun_source", machineId);
                    }
                } else {
                    WeixinLogin.addParam(unsignedParams, "yun", "0");
                }
            }
            WeixinLogin.addEncodedParam(unsignedParams, "oc",
                    ZHLoginSDK.getInstance().getOcValue());
            WeixinLogin.addParam(unsignedParams, "request_source",
                    app.getRequestSource());
            // did is the ro.droid4x.did system property as returned by SystemPropertyUtil, sent
            // among the unsigned values.
            WeixinLogin.addParam(unsignedParams, "did", SystemPropertyUtil.get("ro.droid4x.did"));

            // 设置签名的数据
            List signedParams = signStruct.getParamList();
            // 添加不需要加密的数据
            signedParams.addAll(ZHEngyptor.toNameValuePairs(unsignedParams));
            // 设置签名参数附带的数据
            signedParams.add(new BasicNameValuePair("a", "check_yun_token"));
            // Final order: signed pairs, then the unsigned pairs, then a=check_yun_token.
            retList = signedParams;

        }
        return retList;
    }

    @Override
    protected final TaskResult parseResponse(Object extData, String jsonstr)
            throws JSONException {
        TaskResult ret = new TaskResult();
        // Every branch below overwrites this initial true, so it does not decide the outcome.
        ret.success = true;
        //强制返回用户信息
        ZHUserInfo info = ZHUserInfo.getInstance();

        // 解析
        ServerResponse response = new ServerResponse(jsonstr);

        if (response.resultCode == 1000) {
            ret.success = true;
            if(response.result!=null){
                // Each field is copied only if present, so a reply with just a token keeps the old
                // login name, and vice versa.
                if (response.result.has("login_name")) {
                    ZHLoginSDK.getInstance().getUserInfo().localUserName = response.result.getString("login_name");
                }
                if (response.result.has("token")) {
                    // Once the new token is stored here, later requests that call
                    // getTokenManager().getToken() send the refreshed token.
                    ZHLoginSDK.getInstance().getTokenManager().setToken(response.result.getString("token"));
                }
            }

            ret.data = info;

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
            // Unlike the other protocols in this package, code 1003 here only sets the error; no
            // logout broadcast is sent.
            ret.errorMessage = Messages.message11;
        } else {
            ret.success = false;
            ret.errorCode = response.resultCode;
            ret.errorMessage = response.error;
        }


        return ret;
    }

    /**
     * 验证云token
     *
     * @param user 用户基本信息
     */
    public final void sendUserInfo(ZHUserInfo user) {
        HashMap map = new HashMap();
        // 设置数据
        map.put("user", user);
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        map.put("devInfo", ZHLoginSDK.getInstance()
                .getDeviceInfo());
        map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        map.put("netType", WeixinLogin.getNetType(mContext));
        // The timestamp is System.currentTimeMillis() turned into a decimal string by
        // concatenation.
        map.put("timeMillis", "" + System.currentTimeMillis());

        // getParams reads this map back by the same keys, so the key names here and there must
        // stay in step.
        sendRequest(map);
    }
}
