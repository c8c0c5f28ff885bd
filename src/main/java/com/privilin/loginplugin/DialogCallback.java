/*
 * Ends an authorization attempt. The loading dialog is closed on both outcomes. A success result
 * then goes to thirdFastLogin on QzoneApiHolder.instance with the stored context and provider, and
 * a failure message goes to b.b with the context.
 */
package com.privilin.loginplugin;

import android.content.Context;

import com.alipay.android.app.b.b;
import com.privilin.loginplugin.qzone.AuthResultCallback;
import com.privilin.loginplugin.qzone.QzoneApiHolder;
import com.privilin.loginplugin.views.LoadingDialog;

final class DialogCallback implements AuthResultCallback {
	private LoadingDialog loadingDialog;

	private Context context;

	private String provider;

	DialogCallback(LoadingDialog dialog, Context context, String provider) {
		this.loadingDialog = dialog;
		this.context = context;
		this.provider = provider;
	}

	@Override
	public final void onSuccess(String result) {
		loadingDialog.dismiss();
		QzoneApiHolder.instance.thirdFastLogin(context, provider, result);
	}

	@Override
	public final void onFailure(String message) {
		loadingDialog.dismiss();
		b.b(context, message);
	}

}
