/*
 * WebView client for the payment page that refuses pages with SSL errors and checks each requested
 * URL for the end of the payment flow, closing the host activity when it sees it.
 */
package com.privilin.payPlugin.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privilin.lib.Utils.Logger;

final class PayWebViewClient extends WebViewClient {
	
    private PayWebControlActivity hostActivity;

    PayWebViewClient(PayWebControlActivity activity) {
        this.hostActivity = activity;
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load instead of continuing past the certificate error.
        handler.cancel();
    }

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		Logger.d("WEB VIEW REQUEST URL:" + url);
        // A null or empty URL, or one containing pay_call_back_success.php, closes the page;
        // loadUrl has already been called by this point.
        if (url == null || "".equals(url) || url.contains("pay_call_back_success.php")) {
            this.hostActivity.closePage();
        }
        // Returning true tells the WebView that this method handled the URL itself.
        return true;
    }
}
