/*
 * Handler on the given Looper that updates the float window. Message 1 hides it, message 2
 * recomputes its badge and redraws it, and any other code is ignored.
 */
package com.privilin.loginplugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * SDK message处理委托
 */
final class SdkMessageHandler extends Handler {
	private ZHLoginSDK loginSdk;

	SdkMessageHandler(ZHLoginSDK loginSdk, Looper looper) {
		super(looper);
		this.loginSdk = loginSdk;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// 隐藏悬浮窗
			loginSdk.floatWindow.hide();
			break;
		// The badge is forced when the recharge or VIP red flag is 1, or when the voucher count
		// exceeds the value stored under the user id and "voucher_num". For example, 5 against a
		// stored 4 forces it.
		case 2:
			// 更新角标状态
			if ((ZHUserInfo.getInstance().getRechargeRed() == Integer
					.parseInt("1"))
					|| (ZHUserInfo.getInstance().getVipRedRound() == Integer
							.parseInt("1"))
					|| (ZHUserInfo.getInstance().getVoucherNum() > ZHLoginSDK.localDataManager.getIntValue(ZHUserInfo
							.getInstance().getUserId(), "voucher_num"))) {
				loginSdk.floatWindow.setForceBadge(true);
			} else {
				loginSdk.floatWindow.setForceBadge(false);
			}
			loginSdk.floatWindow.invalidate();
			break;
		}
	}
}
