package com.privilin.loginplugin.qzone;

/**
 * 支付结果回调
 */
public interface PayListener
{
    void onSuccess(String data);

    void onFail();
}
