/*
 * Ends the bind flow from the success dialog's button by sending BindActivity's finish-all
 * broadcast, the same step as the back button.
 */
package com.privilin.loginplugin.cloud.local;

import android.view.View;

/**
 * BindActivity 成功弹窗按钮点击监听器
 */
final class DialogCloseListener implements View.OnClickListener {

	private BindActivity activity;
	
	DialogCloseListener(BindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.sendFinishAllBroadcast();
	}

}
