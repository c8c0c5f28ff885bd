/*
 * Reacts to a logout broadcast for ZHVoucherActivity by closing the activity and ending the
 * session in one of three ways. In silent logout mode, or when the receiving context is a
 * silent-logout one, it finishes the activity and, if a user is logged in, sets status 1 and
 * either lets AccountManager handle the logout or notifies the SDK. Otherwise logout() signs out
 * and shows a blocking re-login dialog.
 */
package com.privilin.loginplugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.MessageDialog;

class ZHVoucherActivity$LogoutBroadcastReceiver1 extends BroadcastReceiver {
	private ZHVoucherActivity voucherActivity;
	MessageDialog logoutDialog;

	ZHVoucherActivity$LogoutBroadcastReceiver1(ZHVoucherActivity voucherActivity) {
		this.voucherActivity = voucherActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WeixinLogin.isSilentLogoutMode()) {
			voucherActivity.finish();
			if (ZHLoginSDK.getInstance().isLogined()) {
				ZHLoginSDK.getInstance().setStatus(1);
				AccountManager.getInstance().handleLogout();
			}
		} else {
			if (WeixinLogin.isSilentLogoutContext(context)) {
				voucherActivity.finish();
				if (ZHLoginSDK.getInstance().isLogined()) {
					ZHLoginSDK.getInstance().setStatus(1);
					ZHLoginSDK.getInstance().notifyLogout();
				}
			} else {
				logout();
			}
		}
	}
	
	private synchronized void logout() {
		if (logoutDialog == null) {
			// Built once, on the application context with an overlay window type, because the
			// activity is finished right after and does not host the dialog.
			logoutDialog = new MessageDialog(voucherActivity.context.getApplicationContext());
			logoutDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		voucherActivity.finish();
		if (ZHLoginSDK.getInstance().isLogined()) {
			ZHLoginSDK.getInstance().logOut();
			ZHLoginSDK.getInstance().setStatus(1);
			// Not cancelable, so only the right button closes it; that button's listener dismisses
			// the dialog and starts a relogin.
			logoutDialog.setCancelable(false);
			logoutDialog.show();
			logoutDialog.setLeftButtonText("");
			logoutDialog.setRightButtonText("确定");
			logoutDialog.setTitle("请重新登录");
			logoutDialog.setSubtitle("长时间未操作或已异地登录");
			logoutDialog.setHint("");
			logoutDialog.getRightButton().setOnClickListener(new LogoutDialogClickListener(logoutDialog));
		}
	}
}
