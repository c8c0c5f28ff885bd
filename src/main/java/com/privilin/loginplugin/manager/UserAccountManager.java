package com.privilin.loginplugin.manager;

/**
 * The name some protocols use for {@link AccountManager} (they read its getMid()).
 */
public final class UserAccountManager {
	private UserAccountManager() {
	}

	public static AccountManager getInstance() {
		return AccountManager.getInstance();
	}
}
