package com.privilin.loginplugin.qzone;

final class ProgressTimeoutTask implements Runnable
{
    private QzoneWebViewClient client;

    ProgressTimeoutTask(QzoneWebViewClient client)
    {
        this.client = client;
    }

    public final void run()
    {
        if (client.activity.webView.getProgress() >= 100)
        {
            return;
        }
        if (client.activity.loadType == 1)
        {
            QzoneLoginManager.getInstance().requestRefresh("网络请求失败，请稍后再试");
            client.activity.finish();
        }
        if (client.activity.loadType == 2)
        {
            QzoneLoginManager.getInstance().finishLogin();
            client.activity.finish();
        }
    }
}
