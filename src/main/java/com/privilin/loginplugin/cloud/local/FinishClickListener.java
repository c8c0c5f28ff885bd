/*
 * Finishes ScanQrCodeActivity when its top-bar back text is tapped. Unlike the bind page's back
 * button, it sends no report and no broadcast.
 */
package com.privilin.loginplugin.cloud.local;

import android.view.View;

/**
 * ScanQrCodeActivity 返回按钮监听器
 */
final class FinishClickListener implements View.OnClickListener {

	private ScanQrCodeActivity activity;
	
	FinishClickListener(ScanQrCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
