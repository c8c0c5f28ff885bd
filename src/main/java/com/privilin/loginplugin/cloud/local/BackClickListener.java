/*
 * Handles the bind page's back button by having the BindActivity it holds send its finish-all
 * broadcast, instead of finishing only that activity.
 */
package com.privilin.loginplugin.cloud.local;

import android.view.View;

/**
 * BindActivity 返回按钮监听器
 */
final class BackClickListener implements View.OnClickListener {

	private BindActivity activity;
	
	BackClickListener(BindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.sendFinishAllBroadcast();
	}

}
