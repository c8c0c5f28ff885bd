/*
 * Turns the reply to a send_code request into calls on the SecurityCodeButton that made it:
 * success starts the countdown, and every other outcome goes to dispatchOnError.
 */
package com.privilin.loginplugin.cloud.widget;

import android.text.TextUtils;

import com.privilin.loginplugin.qzone.util.LogUtil;
import com.privilin.loginplugin.qzone.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码回调
 *
 */
final class SendCodeCallback implements RequestCallback {

	private SecurityCodeButton button;
	
	SendCodeCallback(SecurityCodeButton button) {
		this.button = button;
	}
	
	@Override
	public void onError(int statusCode, String errorMessage) {
		// The status code is ignored; only the message is passed on.
		button.dispatchOnError(errorMessage); // 显示验证码发送错误
	}

	@Override
	public void onSuccess(String content) {
		LogUtil.logDebug("SecurityCodeButton#send#onSuccess", 120, 1, content);
		try {
			JSONObject json = new JSONObject(content);
			// optInt yields 0 when return_code is absent or not numeric, so only an explicit 1000
			// counts as success.
			int return_code = json.optInt("return_code");// 获取返回码
			boolean send_code_success = return_code == 1000;
			if (send_code_success) {
				// The listener hears onSuccess before the countdown starts.
				button.dispatchOnSuccess();
				button.countDown();
			} else {
				String error_message = json
						.optString("error_message");// 获取错误信息
				boolean hasErrer = !TextUtils.isEmpty(error_message);
				// Without an error_message the fixed network-failure message is passed, so the
				// button and the screen's loading always come back.
				button.dispatchOnError(hasErrer ? error_message : "网络请求失败，请稍后再试。。。");
			}
		} catch (JSONException e) {
			// Malformed JSON is reported with the same fixed failure message.
			button.dispatchOnError("网络请求失败，请稍后再试。。。");// 显示发送错误
		}
	}

}
