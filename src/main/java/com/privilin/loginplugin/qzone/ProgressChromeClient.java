package com.privilin.loginplugin.qzone;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient
{
    private QzoneActivity activity;

    ProgressChromeClient(QzoneActivity activity)
    {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100)
        {
            activity.dismissLoading();
        }
    }
}
