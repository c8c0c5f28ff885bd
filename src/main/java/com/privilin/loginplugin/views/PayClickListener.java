/*
 * On click, starts payment for the held order through the PayController's pay manager, dismisses
 * the NoticeDialog and reports event 403.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayClickListener
  implements View.OnClickListener
{
  private NoticeDialog dialog;
  private OnPayListener payListener;
  private ZHPayOrderInfo payOrderInfo;
  private Activity activity;

  PayClickListener(NoticeDialog paramNoticeDialog, ZHPayOrderInfo paramZHPayOrderInfo, Activity paramActivity, OnPayListener paramOnPayListener)
  {
    this.dialog = paramNoticeDialog;
    this.payOrderInfo = paramZHPayOrderInfo;
    this.activity = paramActivity;
    this.payListener = paramOnPayListener;
  }

  public final void onClick(View paramView)
  {
    // pay is called before dismiss, and the report goes last with an empty parameter, using the
    // dialog's mContext both to build the protocol and as the report argument.
    PayController.getInstance().getPayManager().pay(this.payOrderInfo, this.activity, this.payListener);
    this.dialog.dismiss();
    new DataAnalysisProtocol(this.dialog.mContext).report("10", "403", "", this.dialog.mContext);
  }
}
