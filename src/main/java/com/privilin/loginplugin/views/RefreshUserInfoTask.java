package com.privilin.loginplugin.views;

import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;

/**
 * Run on its own thread after a successful bind: writes the signed-in user, with its new secure
 * level and bound name, back to the saved accounts, so the next start and the saved-account list
 * show it.
 */
final class RefreshUserInfoTask implements Runnable
{
	@Override
	public void run()
	{
		UserRecordStore.getInstance().saveUserInfo(ZHLoginSDK.getUserInfo());
	}
}
