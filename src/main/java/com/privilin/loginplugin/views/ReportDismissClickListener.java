/*
 * Works in the same order as ReportClickListener but with the fixed code 402: dismiss the
 * NoticeDialog, show the floating window, then report category 10 with an empty parameter.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ReportDismissClickListener
  implements View.OnClickListener
{
  private NoticeDialog dialog;

  ReportDismissClickListener(NoticeDialog paramNoticeDialog)
  {
    this.dialog = paramNoticeDialog;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    ZHFloateWindow.getInstance().show();
    new DataAnalysisProtocol(this.dialog.mContext).report("10", "402", "", this.dialog.mContext);
  }
}
