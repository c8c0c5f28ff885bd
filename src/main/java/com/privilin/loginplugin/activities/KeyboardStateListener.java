package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.view.View;

import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * A tap on the "no props yet" box opens the VIP privileges page, where props are earned.
 */
final class KeyboardStateListener implements View.OnClickListener {
	private ZHMyPropsActivity activity;

	KeyboardStateListener(ZHMyPropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, ZHVipPrivilegeActivity.class);
		intent.putExtra("url", ApiUrls.vipUrl + ZHUserInfo.getInstance().getUserId());
		intent.putExtra("title", WeixinLogin.getString(activity, "zh_vip_privilege_layout"));
		activity.startActivity(intent);
	}
}
