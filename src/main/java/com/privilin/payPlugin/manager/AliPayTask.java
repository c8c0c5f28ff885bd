/*
 * Runs one Alipay payment off the calling thread and reports the outcome back to the owning
 * AlipayManager. The order string is read from payInfo's channel and passed to the Alipay SDK
 * PayTask, and the returned string is wrapped and parsed. A value of 9000 calls host.onPaySuccess
 * directly. Any other value, or an exception inside the reporting block, is posted to host.handler
 * as message 105 carrying a ZHErrorInfo.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.request.PayInfo;
import com.privilin.payPlugin.utils.StartOnceThread;

final class AliPayTask extends StartOnceThread {
    /**
     * Must be assigned before the thread starts, because run reads its channel with no null check.
     */
    PayInfo	payInfo;

    private AlipayManager host;

    private AliPayTask(AlipayManager host) {
        this.host = host;
    }

    AliPayTask(AlipayManager host, byte unused) {
        this(host);
    }

    @Override
    public final void run() {
        // The order string is the recharge reply's pay_request_url, kept in payInfo's channel.
        String orderInfo = payInfo.getChannel();
        // 构造PayTask 对象
        PayTask alipay = new PayTask(host.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo);

        com.alipay.android.app.a.b payResult = new com.alipay.android.app.a.b(result);
        payResult.a();
        // "9000"代表支付成功
        try {
            if (payResult.g == 9000) {
                host.onPaySuccess();
            } else {
                ZHErrorInfo info = new ZHErrorInfo();
                info.code = payResult.g;
                info.desc = payResult.h;
                Message message = new Message();
                message.obj = info;
                message.what = 105;
                host.handler.sendMessage(message);
            }
        } catch (Exception e) {
            // A failure while reporting is turned into code -1 with a fixed message and sent as
            // the same message 105 as a declined payment, so the handler treats both alike.
            e.printStackTrace();
            ZHErrorInfo info = new ZHErrorInfo();
            info.code = -1;
            info.desc = "支付宝支付异常，请重新支付！";
            Message message = new Message();
            message.obj = info;
            message.what = 105;
            host.handler.sendMessage(message);
        }
    }

}
