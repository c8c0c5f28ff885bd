package com.privilin.loginplugin.activities;

import android.view.View;

/**
 * The back button of the VIP page's title bar closes the page.
 */
final class VipTitleBarListener implements View.OnClickListener {
	private ZHVipPrivilegeActivity activity;

	VipTitleBarListener(ZHVipPrivilegeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == 0x100001) {
			activity.finish();
		}
	}
}
