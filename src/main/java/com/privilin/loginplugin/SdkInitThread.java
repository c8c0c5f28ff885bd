/*
 * Background init step. It saves the SDK state and screen orientation into appInfo, then sets
 * loginSdk.userRecordStore. With weixinLoggedIn, the token is read from a file keyed by the host
 * package name. Otherwise the channel id is applied, records are loaded from the activity, and the
 * first record may set ApiUrls.cloudEnabled.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.privilin.lib.config.ApiUrls;

import java.util.ArrayList;

final class SdkInitThread extends Thread {
	private ZHLoginSDK loginSdk;
	private Activity activity;

	SdkInitThread(ZHLoginSDK loginSdk, Activity activity) {
		this.loginSdk = loginSdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Both fields are set before save, so the saved copy holds the current values.
		loginSdk.appInfo.state = loginSdk.state;
		loginSdk.appInfo.screenOrientation = ZHLoginSDK.screenMode;
		loginSdk.appInfo.save();
		if (loginSdk.weixinLoggedIn) {
			UserRecordStore.getInstance().setTokenFromFile(ZHLoginSDK.application.getPackageName());
			loginSdk.userRecordStore = UserRecordStore.getInstance();
		} else {
			// The channel id is applied before records are loaded from the same activity.
			ZHLoginSDK.applyChannelId(loginSdk.channelId, activity);
			loginSdk.userRecordStore = UserRecordStore.getInstance().loadUserRecords(activity);
			ArrayList<ZHUserInfo> userInfos = loginSdk.userRecordStore.getUserRecords();
			// The first record sets cloudEnabled only when there is a non-empty token and at least
			// one record. Otherwise cloudEnabled keeps its previous value.
			if (!TextUtils.isEmpty(loginSdk.userRecordStore.getToken()) && userInfos != null && userInfos.size() != 0) {
				ZHUserInfo userData = userInfos.get(0);
				Log.e("Init Load UserInfo = ", "" + userData.toString());
				ApiUrls.cloudEnabled = userData.isScanLogin();
			}
		}
	}

}
