/*
 * Broadcast receiver that BasePayView registers just before a payment on the 1048611 line; it
 * relays the result to the page's uiHandler. It reads the int extras "type" and "errorCode". Only
 * type 5 is acted on, and the loading dialog is dismissed first.
 */
package com.privilin.payPlugin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.CustomToast;

class BasePayView$AppRegister extends BroadcastReceiver {
    private BasePayView owner;

    BasePayView$AppRegister(BasePayView outter) {
        owner = outter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Logger.debug("type:" + bundle.get("type") + ",errCode:" + bundle.get("errorCode"));
            // Both extras are unboxed from Integer, so each must be present as an int value.
            int type = (Integer) bundle.get("type");
            int errCode = (Integer) bundle.get("errorCode");

            Logger.debug("type:" + type + ",errCode:" + errCode);

            if (type == 5) {
                owner.loadingDialog.dismiss();
                switch (errCode) {
                    // Code -2 becomes message 105 carrying a ZHErrorInfo with the zh_cancel_pay
                    // text, which shows a toast and finishes the page.
                    case -2:
                        ZHErrorInfo errorInfo = new ZHErrorInfo();
                        errorInfo.code = errCode;
                        errorInfo.desc = WeixinLogin.getString(context, "zh_cancel_pay");

                        Message msg = owner.uiHandler.obtainMessage();
                        msg.obj = errorInfo;
                        msg.what = 105;
                        owner.uiHandler.sendMessage(msg);
                        break;
                    // Code 0 posts 103, which switches the dialog to the verify message. Any other
                    // code only shows a failure toast.
                    case 0:
                        owner.uiHandler.sendEmptyMessage(103);
                        break;
                    default:
                        CustomToast.makeText(context, WeixinLogin.getString(context, "zh_weixin_pay_fail"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
        // The receiver unregisters after every broadcast, handled or not, so each registration
        // made in onClick receives a single result.
        owner.context.unregisterReceiver(this);
    }
}
