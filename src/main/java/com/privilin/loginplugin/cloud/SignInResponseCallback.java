/*
 * Handles the server reply to a sign-in request. Both onError and onSuccess hide the loading
 * indicator first. onSuccess logs the raw body, parses it as JSON and passes the result object to
 * SignInActivity.onLoginSuccess when return_code is 1000.
 */
package com.privilin.loginplugin.cloud;

import android.text.TextUtils;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.util.LogUtil;
import com.privilin.loginplugin.qzone.net.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SignInResponseCallback implements NetworkCallback {

    private SignInActivity activity;

    SignInResponseCallback(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String message) {
        activity.hideLoading();
        WeixinLogin.showToast(activity.mContext, message);
    }

    @Override
    public final void onSuccess(String data) {
        activity.hideLoading();
        // The empty-string prefix turns a null body into the text "null" instead of passing null
        // to the logger.
        LogUtil.d("SiginActivity#login#onSuccess", 175, 1, "" + data);
        try {
            JSONObject json = new JSONObject(data);
            // optJSONObject returns null when result is missing or is not an object, so
            // onLoginSuccess can receive null.
            JSONObject result = json.optJSONObject("result");
            int returnCode = json.optInt("return_code");
            if (returnCode == 1000) {
                SignInActivity.onLoginSuccess(activity, result);
            } else {
                String msg = json.optString("error_message");
                if (!TextUtils.isEmpty(msg)) {
                    WeixinLogin.showToast(activity.mContext, msg);
                }
            }
        } catch (JSONException e) {
            WeixinLogin.showToast(activity.mContext, "网络请求异常，请稍后再试");
        }
    }
}
