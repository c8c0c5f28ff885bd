package com.privilin.loginplugin.qzone;

import com.privilin.loginplugin.qzone.net.RequestCallback;

final class PayCallbackAdapter implements RequestCallback
{
    private PayListener payListener;

    PayCallbackAdapter(PayListener payListener)
    {
        this.payListener = payListener;
    }

    @Override
    public final void onError(int errorCode, String errorMsg)
    {
        payListener.onFail();
    }

    @Override
    public final void onSuccess(String response)
    {
        payListener.onSuccess(response);
    }
}
