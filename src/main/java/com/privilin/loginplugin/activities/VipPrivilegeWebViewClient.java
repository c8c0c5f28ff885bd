package com.privilin.loginplugin.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the VIP page's links in its WebView. A page that fails to load is replaced by the empty
 * placeholder of the same size; a page that loads shows the WebView again.
 */
final class VipPrivilegeWebViewClient extends WebViewClient {
	private ZHVipPrivilegeActivity activity;
	private boolean failed;

	VipPrivilegeWebViewClient(ZHVipPrivilegeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		activity.webView.setVisibility(View.GONE);
		activity.placeholderLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!failed) {
			activity.placeholderLayout.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
		}
	}
}
