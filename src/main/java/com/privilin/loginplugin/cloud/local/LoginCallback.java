/*
 * Handles the server reply to the login request that ScanQrCodeActivity sends after it decodes a
 * QR code. On return_code 1000 it builds a UserInfo from result and reports action 302. It opens
 * BindActivity when the account needs a phone, copies the fields into the SDK's shared user and
 * pay-user objects, saves the user record, signals login success and closes the scan screen. A
 * transport error, any other return code or malformed JSON reports action 303, shows an error
 * dialog whose button finishes the scan screen, and clears ApiUrls.cloudEnabled.
 */
package com.privilin.loginplugin.cloud.local;

import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.qzone.model.UserInfo;
import com.privilin.loginplugin.qzone.net.NetworkCallback;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.qzone.net.report.ReportData;

import android.content.Intent;
import android.text.TextUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ScanQrCodeActivity 登录请求完成后监听器
 */
final class LoginCallback implements NetworkCallback {

	private ScanQrCodeActivity activity;

	LoginCallback(ScanQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int i, String s) {
		DataReporter.getInstance().reportAction(activity.mContext, 1, 303);
		activity.showErrorDialog("登录失败", s);
		// Cleared on every failure path, so a failed login does not leave the flag that
		// onScanQRCodeSuccess set to true.
		ApiUrls.cloudEnabled = false;
	}

	@Override
	public final void onSuccess(String s) {
		// Closes the loading dialog before parsing. The later showErrorDialog calls then find the
		// field already null and skip it.
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(s);
			JSONObject result = json.optJSONObject("result");
			String error_message = json.optString("error_message");

			if (json.optInt("return_code") == 1000) {
				UserInfo userInfo2 = new UserInfo(result);
				ReportData reportData = new ReportData();
				reportData.setScene(1);
				reportData.setAction(302);
				reportData.setAccount(userInfo2.getCpidOrId());
				DataReporter.getInstance().report(activity, reportData);
				// Binding is needed when the level is below 3 or the mobile number fails isMobile.
				// For example, level 4 with the 7-character mobile "1380000" still opens
				// BindActivity.
				if (userInfo2.getLevelId() < 3 || !isMobile(userInfo2.getMobile())) {
					// Opens the bind page in addition to the login below, not in place of it; the
					// rest of this branch still runs and finishes the scan screen.
					activity.startActivity(new Intent(activity, BindActivity.class));
				}
				ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
				userInfo.setUserId(userInfo2.getCpidOrId());
				userInfo.setUserName(userInfo2.getCpidOrId());
				userInfo.setLocalUserName(userInfo2.getLoginName());
				userInfo.setLoginToken(userInfo2.getToken());
				userInfo.setSecureLevel(userInfo2.getLevelId());
				userInfo.setMobile(userInfo2.getMobile());
				userInfo.setNickName(userInfo2.getNickName());
				// The VIP level is stored as text, so 3 becomes "3".
				userInfo.setViplevel(userInfo2.getVipLevel() + "");
				userInfo.setUpneedmoney(userInfo2.getVipUpNeedMoney());
				userInfo.setLevelneedmoney(userInfo2.getNextVipLevelMoney());
				// The boolean is stored as the string "1" or "0".
				userInfo.setAliNoPwdAuth(userInfo2.isAliPayNoPwdAuth() ? "1" : "0");
				AuthMessage msg = new AuthMessage();
				msg.setTitle(userInfo2.getAliPayNoPwdAuthMessage().getTitle());
				msg.setContent(userInfo2.getAliPayNoPwdAuthMessage().getContent());
				userInfo.setAuthMessage(msg);
				// Copies the current value of the flag, which onScanQRCodeSuccess set to true
				// before the request.
				userInfo.setScanLogin(ApiUrls.cloudEnabled);

				ZHLoginSDK.getInstance().setStatus(5);
				UserRecordStore.getInstance().addUserRecord(userInfo);
				UserRecordStore.getInstance().setToken(userInfo2.getToken());
				// save() runs only after both the user record and the token have been set.
				UserRecordStore.getInstance().save();

				ZHPayUserInfo payUserInfo = ZHPayUserInfo.getInstance();
				payUserInfo.setLoginToken(userInfo.getLoginToken());
				payUserInfo.setUserId(userInfo.getUserId());
				payUserInfo.setUserName(userInfo.getUserName());

				ZHLoginSDK.getInstance().setPayUserInfo(payUserInfo);
				ZHLoginSDK.getInstance().setUserInfo(userInfo);
				// Called only after the status, saved record, pay info and user info are all
				// updated, so whatever it triggers reads the new login.
				ZHLoginSDK.getInstance().onLoginSuccess();
				activity.finish();
			} else {
				DataReporter.getInstance().reportAction(activity.mContext, 1, 303);
				activity.showErrorDialog("账号登录失效", "请到星海网页端重新登录");
				ApiUrls.cloudEnabled = false;
			}
		} catch (JSONException e) {
			DataReporter.getInstance().reportAction(activity.mContext, 1, 303);
			activity.showErrorDialog("登录失败", "请重新扫码登录");
			ApiUrls.cloudEnabled = false;
		}
	}

	// 是否为手机号
	boolean isMobile(String number) {
		// Requires exactly 11 characters and matches each one alone against the pattern, so each
		// must be a digit, '+' or '-'. For example, "13800138000" passes, while "1380013800a" and
		// a 10-digit number fail; null or "" returns false.
		if (!TextUtils.isEmpty(number) && number.length() == 11) {
			int len = number.length();
			for (int i = 0; i < len; i++) {
				String t = String.valueOf(number.charAt(i));
				Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
				if (!pattern.matcher(t).matches()) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

}
