/*
 * Handles the server reply to a new-password submission. A network error shows its message as a
 * toast. A successful reply is parsed as JSON, and return_code 1000 hands control to
 * RetrievePasswordActivity.onPasswordRetrieved.
 */
package com.privilin.loginplugin.cloud;

import android.text.TextUtils;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class RetrievePasswordResponseCallback implements NetworkCallback {

    private RetrievePasswordActivity activity;

    RetrievePasswordResponseCallback(RetrievePasswordActivity activity) {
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
            int returnCode = json.optInt("return_code");
            // optInt reads a missing or non-numeric return_code as 0, so such a reply lands in the
            // error branch.
            if (returnCode == 1000) {
                RetrievePasswordActivity.onPasswordRetrieved(activity);
            } else {
                String errorMsg = json.optString("error_message");
                // For other codes, an empty or missing error_message shows nothing at all.
                if (!TextUtils.isEmpty(errorMsg)) {
                    WeixinLogin.showToast(activity.mContext, errorMsg);
                }
            }
        } catch (JSONException e) {
            // A body that is not valid JSON shows a generic network-error, try-later toast.
            WeixinLogin.showToast(activity.mContext, "网络请求异常，请稍后再试");
        }
    }
}
