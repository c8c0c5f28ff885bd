package com.privilin.loginplugin.qzone;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.privilin.loginplugin.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class QzoneActivity extends Activity
{
    int loadType = 0;
    private FrameLayout rootLayout;

    WebView webView;
    String targetUrl;
    Context mContext;
    Map params = new HashMap();
    boolean loginSuccess;
    LoadingDialog loadingDialog;
    Handler timeoutHandler;
    Handler pageHandler;
    CookieSyncManager cookieSyncManager;
    private CookieManager cookieManager;
    private static String userAgent =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/58.0.3029.110 Safari/537.36";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.rootLayout = new FrameLayout(this);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        setContentView(this.rootLayout);

        timeoutHandler = new Handler(getMainLooper());
        pageHandler = new Handler(getMainLooper());
        mContext = this;
        this.webView = new WebView(this);
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        this.rootLayout.addView(this.webView);

        if (getIntent().hasExtra("KEY_URL"))
        {
            targetUrl = getIntent().getStringExtra("KEY_URL");
        }
        if (getIntent().hasExtra("KEY_LOAD_TYPE"))
        {
            loadType = getIntent().getIntExtra("KEY_LOAD_TYPE", 0);
        }

        // 初始化WebView并设置Cookie
        WebView webView = this.webView;
        cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21)
        {
            cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (loadType == 2)
        {
            settings.setUserAgentString(null);
        } else
        {
            settings.setUserAgentString(userAgent);
        }
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 21)
        {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.webView.setWebViewClient(new QzoneWebViewClient(this));
        if (loadType == 1)
        {
            this.webView.loadUrl(
                    "http://ui.ptlogin2.qq.com/cgi-bin/login?style=9&pt_ttype=1&appid=549000929&pt_no_auth=1&pt_wxtest=1&daid=5&s_url=https%3A%2F%2Fh5.qzone.qq.com%2Fmqzone%2Findex");
        } else if (!TextUtils.isEmpty(targetUrl))
        {
            timeoutHandler.removeCallbacksAndMessages(null);
            this.webView.loadUrl(targetUrl);
        }
    }

    protected void onDestroy()
    {
        dismissLoading();
        super.onDestroy();
        this.loginSuccess = false;
        this.timeoutHandler.removeCallbacksAndMessages(null);
        this.pageHandler.removeCallbacksAndMessages(null);
    }

    public void onBackPressed()
    {
        if (this.loadType == 1)
        {
            QzoneLoginManager.getInstance().requestRefresh("取消登录");
            dismissLoading();
        }
        if (this.loadType == 2)
        {
            QzoneLoginManager.getInstance().finishLogin();
            dismissLoading();
        }
        super.onBackPressed();
    }
    /**
     * 取消loading
     */
    final void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
