package com.privilin.loginplugin.qzone;

final class LoginTimeoutTask implements Runnable
{
    private QzoneWebViewClient client;

    LoginTimeoutTask(QzoneWebViewClient client)
    {
        this.client = client;
    }

    public final void run()
    {
        if (client.activity.loadType == 1)
        {
            if (client.activity.loginSuccess)
            {
                QzoneLoginManager.getInstance().requestRefresh("网络请求失败，请稍后再试 ");
                client.activity.pageHandler.removeCallbacksAndMessages(null);
                client.activity.finish();
            }
        }
    }
}
