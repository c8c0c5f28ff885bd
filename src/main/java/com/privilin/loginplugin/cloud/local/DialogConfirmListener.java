/*
 * Handles the confirm button of every error dialog that ScanQrCodeActivity shows: it dismisses
 * that dialog and then finishes the scan screen, so each such error ends the scanning session.
 */
package com.privilin.loginplugin.cloud.local;

import android.view.View;

import com.privilin.loginplugin.cloud.widget.PromptDialogBuilder;

/**
 * ScanQrCodeActivity 提示框确认按钮监听器
 */
final class DialogConfirmListener implements View.OnClickListener {

	private ScanQrCodeActivity activity;
	private PromptDialogBuilder dialog;

	DialogConfirmListener(ScanQrCodeActivity activity, PromptDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}

}
