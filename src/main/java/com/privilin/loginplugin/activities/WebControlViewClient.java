package com.privilin.loginplugin.activities;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the page's links in its WebView and shows as title the page's "zhtitle" query value, or
 * the default title when the URL has none.
 */
final class WebControlViewClient extends WebViewClient {
	private ZHWebControlActivity activity;

	WebControlViewClient(ZHWebControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		String title = url == null ? "" : ZHWebControlActivity.extractTitle(url);
		activity.titleView.setText(TextUtils.isEmpty(title) ? activity.defaultTitle : title);
	}
}
