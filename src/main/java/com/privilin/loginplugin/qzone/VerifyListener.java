package com.privilin.loginplugin.qzone;

import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * 验证订单结果
 */
public interface VerifyListener
{
    void onOrderVerified(ZHPayOrderInfo payOrderInfo);

    void onError(int errorCode, String errorMsg);
}
