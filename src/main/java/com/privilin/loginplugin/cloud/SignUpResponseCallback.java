/*
 * Completes a registration when the server replies with return_code 1000. It builds a UserInfo
 * from the result object, copies its fields into the SDK's ZHUserInfo, stores the user record and
 * mirrors id, name and token into ZHPayUserInfo. It then notifies ZHLoginSDK of the login and
 * sends a finish-all broadcast. Other codes show error_message when present, a body that is not
 * JSON shows a generic retry toast, and network errors only toast their message.
 */
package com.privilin.loginplugin.cloud;

import android.text.TextUtils;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.model.UserInfo;
import com.privilin.loginplugin.qzone.net.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SignUpResponseCallback implements NetworkCallback {

    private SignUpActivity activity;

    SignUpResponseCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String msg) {
        WeixinLogin.showToast(activity.mContext, msg);
    }

    @Override
    public final void onSuccess(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject result = json.optJSONObject("result");
            int returnCode = json.optInt("return_code");
            if (returnCode == 1000) {
                // result is null when the key is missing or is not an object, and UserInfo
                // receives it as is.
                UserInfo user = new UserInfo(result);

                ZHUserInfo info = ZHLoginSDK.getUserInfo();
                // The value from getCpidOrId serves as both user id and user name, while the login
                // name goes to the local user name.
                info.setUserId(user.getCpidOrId());
                info.setUserName(user.getCpidOrId());
                info.setLocalUserName(user.getLoginName());
                info.setLoginToken(user.getVToken());
                info.setSecureLevel(user.getLevelId());
                info.setMobile(user.getMobile());
                info.setNickName(user.getNickName());
                info.setViplevel("" + user.getVipLevel());
                info.setUpneedmoney(user.getVipUpNeedMoney());
                info.setLevelneedmoney(user.getNextVipLevelMoney());
                // The boolean auth flag is stored as the string "1" or "0".
                info.setAliNoPwdAuth(user.isAliPayNoPwdAuth() ? "1" : "0");

                AuthMessage message = new AuthMessage();
                message.setTitle(user.getAliPayNoPwdAuthMessage().getTitle());
                message.setContent(user.getAliPayNoPwdAuthMessage().getContent());
                info.setAuthMessage(message);

                ZHLoginSDK.getInstance().setStatus(5);
                UserRecordStore.getInstance().addUserRecord(info);
                // The store's token is cleared before save() and set to the new token only
                // afterwards, so save() runs while the token is null.
                UserRecordStore.getInstance().setToken(null);
                UserRecordStore.getInstance().save();
                UserRecordStore.getInstance().setToken(user.getToken());
                TaskResult taskResult = new TaskResult();
                taskResult.success = true;
                taskResult.userInfo = info;
                ZHPayUserInfo payUserInfo = ZHPayUserInfo.getInstance();
                payUserInfo.setLoginToken(info.getLoginToken());
                payUserInfo.setUserId(info.getUserId());
                payUserInfo.setUserName(info.getUserName());
                ZHLoginSDK.getInstance().setPayUserInfo(payUserInfo);
                ZHLoginSDK.getInstance().setUserInfo(info);
                // setPayUserInfo and setUserInfo run first, so the SDK already holds both objects
                // when onLoginSuccess is called.
                ZHLoginSDK.getInstance().onLoginSuccess();

                // The broadcast is sent last, after all SDK and record state has been updated.
                activity.sendFinishAllBroadcast();
            } else {
                String errorMsg = json.optString("error_message");
                if (!TextUtils.isEmpty(errorMsg)) {
                    WeixinLogin.showToast(activity.mContext, errorMsg);
                }
            }
        } catch (JSONException e) {
            WeixinLogin.showToast(activity.mContext, "网络请求异常，请稍后再试");
        }
    }
}
