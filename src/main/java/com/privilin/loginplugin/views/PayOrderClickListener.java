/*
 * Submits a held order through PayController when its NoticeDialog button is clicked, then
 * dismisses the dialog and reports event 404.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayOrderClickListener
  implements View.OnClickListener
{
  private NoticeDialog dialog;
  private OnPayListener payListener;
  private ZHPayOrderInfo payOrderInfo;

  PayOrderClickListener(NoticeDialog paramNoticeDialog, OnPayListener paramOnPayListener, ZHPayOrderInfo paramZHPayOrderInfo)
  {
    this.dialog = paramNoticeDialog;
    this.payListener = paramOnPayListener;
    this.payOrderInfo = paramZHPayOrderInfo;
  }

  public final void onClick(View paramView)
  {
    // preparePay runs first, and the pay listener is set on the pay manager before submitOrder is
    // called with the order.
    ZHLoginSDK.getInstance().preparePay();
    PayController.getInstance().getPayManager().setPayListener(this.payListener);
    PayController.getInstance().getPayManager().submitOrder(this.payOrderInfo);
    this.dialog.dismiss();
    // The report carries the order's goodPrice turned into a string, sent after the dialog is
    // dismissed.
    new DataAnalysisProtocol(this.dialog.mContext).report("10", "404", this.payOrderInfo.goodPrice + "", this.dialog.mContext);
  }
}
