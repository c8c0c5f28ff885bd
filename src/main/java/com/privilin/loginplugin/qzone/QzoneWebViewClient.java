package com.privilin.loginplugin.qzone;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.app.b.b;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.views.LoadingDialog;

import java.util.List;

final class QzoneWebViewClient extends WebViewClient
{
    final QzoneActivity activity;

    QzoneWebViewClient(QzoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url)
    {
        super.onLoadResource(view, url);
        if (url.contains(".openwebgame.qq.com/qzone")
                && url.contains("openid")
                && url.contains("openkey")
                && url.contains("pf")
                && url.contains("pfkey"))
        {
            String data = url.split("\\?")[1];
            String[] dataArr = data.split("&");
            for (String aDataArr : dataArr)
            {
                String[] split = aDataArr.split("=");
                if (split.length > 1)
                {
                    activity.params.put(split[0], split[1]);
                }
            }
            QzoneApi.setAuthParams(activity.params);
            QzoneLoginManager.getInstance().requestLogin((String) activity.params.get("openid"));
            activity.finish();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        activity.cookieSyncManager.sync();
        super.onPageFinished(view, url);
        if (url.equals(
                "http://ui.ptlogin2.qq.com/cgi-bin/login?style=9&pt_ttype=1&appid=549000929&pt_no_auth=1&pt_wxtest=1&daid=5&s_url=https%3A%2F%2Fh5.qzone.qq.com%2Fmqzone%2Findex"))
        {
            DataReporter.getInstance().reportAction(activity.mContext, 1, 203);
        }
        if (activity.pageHandler != null)
        {
            activity.pageHandler.removeCallbacksAndMessages(null);
        }
        activity.pageHandler.postDelayed(new LoginTimeoutTask(this), 40 * 1000);
        activity.dismissLoading();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        if (activity.loadingDialog == null)
        {
            activity.loadingDialog = new LoadingDialog(activity.mContext);
            activity.loadingDialog.hideConfirmButton();
            activity.loadingDialog.show();
            activity.loadingDialog.hideMessage();
        }
        view.loadUrl("javascript:addEventListener('load', function(){" +
                "document.getElementById('btn_app_down').style.display='none';" +
                "document.getElementById('zc_feedback').style.display='none';" +
                "document.getElementById('guideSkip').click();" +
                "document.getElementById('app_canvas_frame').contentDocument.getElementById('lite_add_app').click();" +
                "document.getElementById('app_canvas_frame').contentWindow.getElementById('lite_add_app').click();" +
                "}, false)");
        //  设置超时
        if (activity.timeoutHandler != null)
        {
            activity.timeoutHandler.removeCallbacksAndMessages(null);
        }
        activity.timeoutHandler.postDelayed(new ProgressTimeoutTask(this), 40 * 1000);
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String url)
    {
        super.onReceivedError(view, errorCode, description, url);
        if (activity.loadType == 1)
        {
            QzoneLoginManager.getInstance().requestRefresh("网络请求失败，请稍后再试");
            activity.finish();
        }
        if (activity.loadType == 2 && !url.startsWith("http://wanba_success")
                && !url.startsWith("http://wanba_error") && !url.startsWith("http://wanba_waiting")
                && !url.startsWith("http://" + "pay_item"))
        {
            QzoneLoginManager.getInstance().finishLogin();
            activity.finish();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean overrideUrl = false;
        if (url.startsWith("https://h5.qzone.qq.com/mqzone/index"))
        {
            DataReporter.getInstance().reportAction(activity.mContext, 1, 204);
            activity.loginSuccess = true;
            activity.webView.loadUrl(activity.targetUrl);
            activity.webView.setVisibility(View.GONE);
            overrideUrl = true;
        } else if (url.startsWith("mqqapi"))
        {
            PackageManager pManager = activity.mContext.getPackageManager();

            List<PackageInfo> pakageinfos = pManager.getInstalledPackages(0);
            if (pakageinfos != null)
            {
                for (int i = 0; i < pakageinfos.size(); i++)
                {
                    String pName = pakageinfos.get(i).packageName;
                    if (pName.equals("com.tencent.mobileqq"))
                    {
                        overrideUrl = true;
                        break;
                    }
                }
            }
            if (!overrideUrl)
            {
                b.b(activity.mContext, "您还未安装QQ客户端，请先安装！");
                overrideUrl = true;
            } else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.mContext.startActivity(intent);
                overrideUrl = true;
            }
        } else if (url.startsWith("weixin"))
        {
            if (!b.f(activity.mContext))
            {
                b.b(activity.mContext, "您还未安装微信客户端，请先安装！");
                overrideUrl = true;
            } else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.mContext.startActivity(intent);
                overrideUrl = true;
            }
        } else if (url.startsWith("http://wanba_success") || url.startsWith("http://wanba_error") || url
                .startsWith("http://wanba_waiting"))
        {
            QzoneLoginManager.getInstance().finishLogin();
            activity.finish();
        }
        if (url.startsWith("http://pay_item"))
        {
            activity.webView.loadUrl(activity.targetUrl);
        }
        return overrideUrl;
    }
}
