package com.privilin.loginplugin.qzone;

import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class VerifyRetryTask implements Runnable
{
    private ZHPayOrderInfo orderInfo;
    private QzoneApi helper;
    private VerifyListener listener;

    VerifyRetryTask(QzoneApi helper, ZHPayOrderInfo payOrderInfo, VerifyListener listener)
    {
        this.helper = helper;
        this.orderInfo = payOrderInfo;
        this.listener = listener;
    }

    public final void run()
    {
        helper.verifyOrder(helper.mContext, orderInfo, listener);
    }
}
