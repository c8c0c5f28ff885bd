/*
 * Dismisses a NoticeDialog, shows the floating window again, then reports category 10 with the
 * code given at construction and an empty parameter.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ReportClickListener
  implements View.OnClickListener
{
  private NoticeDialog dialog;
  private String reportCode;

  ReportClickListener(NoticeDialog paramNoticeDialog, String paramString)
  {
    this.dialog = paramNoticeDialog;
    this.reportCode = paramString;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    ZHFloateWindow.getInstance().show();
    new DataAnalysisProtocol(this.dialog.mContext).report("10", this.reportCode, "", this.dialog.mContext);
  }
}
