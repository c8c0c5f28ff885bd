/*
 * Main-thread handler that turns numbered payment-step messages into loading-dialog, toast and
 * finish actions on the owning page. The pay manager receives it through setHandler, and the page
 * and its broadcast receiver also post to it. Progress messages reuse the same dialog and hide its
 * confirm button. End states either dismiss the dialog and finish the page, or leave the confirm
 * button showing so that it finishes the page.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.request.PayInfo;
import com.heepay.plugin.api.HeepayPlugin;

class BasePayView$4 extends Handler {

    private BasePayView owner;

    BasePayView$4(BasePayView outter, Looper looper) {
        super(looper);
        owner = outter;
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages that arrive after the activity has started finishing are dropped, so no dialog
        // or toast is shown on a closing window.
        if (((Activity) owner.context).isFinishing()) {

            return;
        }
        Logger.debug("消费handler msg.what:" + msg.what);
        // A message code without a case here has no effect.
        switch (msg.what) {
            // Codes 101, 103 and 110 are progress states that differ only in their text. Each
            // hides the confirm button, whose listener would otherwise end the page in the middle
            // of a step.
            case 101:
                owner.loadingDialog.hideConfirmButton();
                owner.loadingDialog.show();
                owner.loadingDialog.setMessage(WeixinLogin.getString(owner.context, "zh_pay_doing"));
                break;
            case 102:
                CustomToast.makeText(owner.context, WeixinLogin.getString(owner.context, "zh_pay_notEnough"),
                        Toast.LENGTH_LONG).show();
                break;
            case 103:
                owner.loadingDialog.hideConfirmButton();
                owner.loadingDialog.show();
                owner.loadingDialog.setMessage(WeixinLogin
                        .getString(owner.context, "zh_pay_verify"));

                break;
            // Codes 104 and 105 end the flow. Code 105 expects a ZHErrorInfo in obj and shows its
            // desc at the bottom of the screen before finishing.
            case 104:
                owner.loadingDialog.dismiss();
                CustomToast.makeText(owner.context, WeixinLogin.getString(owner.context, "zh_voucher_pay_success"),
                        Toast.LENGTH_SHORT).show();
                owner.finish();
                break;
            case 105:
                owner.loadingDialog.dismiss();
                ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                CustomToast.createToast(owner.context, Gravity.BOTTOM,
                        errorInfo.desc, Toast.LENGTH_LONG).show();
                owner.finish();
                break;
            // Code 108 only appends to payMessage. The dialog shows that text once onPaySuccess
            // sets its message.
            case 108:
                owner.payMessage.append(WeixinLogin
                        .getString(owner.context, "zh_pay_privilin_now") + owner.payAmount
                        + WeixinLogin.getString(owner.context, "zh_pay_hmicon"));
                break;
            case 109:
                int code = ((ZHErrorInfo) msg.obj).code;
                String desc = ((ZHErrorInfo) msg.obj).desc;

                // A switch-account error keeps the dialog open with the reason and a confirm
                // button, which finishes the page. Any other refresh failure simply closes the
                // dialog.
                if (code == ErrorCodes.errorCodeSwitchAccount) {
                    owner.loadingDialog.setMessage(WeixinLogin
                            .getString(owner.context, "zh_pay_refreshFailed") + desc);
                    owner.loadingDialog.showConfirmButton();
                } else {
                    owner.loadingDialog.setMessage(WeixinLogin
                            .getString(owner.context, "zh_pay_refreshFailed"));
                    owner.loadingDialog.dismiss();
                }
                break;
            case 110:
                owner.loadingDialog.hideConfirmButton();
                owner.loadingDialog.show();
                owner.loadingDialog.setMessage(WeixinLogin
                        .getString(owner.context, "zh_pay_refreshing"));
                break;
            case 111:
                CustomToast.makeText(owner.context,
                        WeixinLogin.getString(owner.context, "zh_pay_errorPwd"),
                        Toast.LENGTH_SHORT).show();
                owner.loadingDialog.dismiss();
                break;

            // Code 116 expects a PayInfo in obj and hands HeepayPlugin a comma-joined string. For
            // example, prepay id p1, return url r and order o1 become "p1,r,o1,30".
            case 116:
                owner.loadingDialog.dismiss();
                PayInfo payInfo = (PayInfo) msg.obj;
                String payInfoString = payInfo.getPrepayId() + "," + payInfo.getReturnUrl() + "," + payInfo.getOrderNo()
                        + ",30";
                HeepayPlugin.pay((Activity) owner.context, payInfoString);

        }
    }
}
