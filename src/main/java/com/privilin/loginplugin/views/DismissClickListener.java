/*
 * On click, dismisses the NoticeDialog it holds and then shows the ZHFloateWindow singleton again,
 * in that order.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  private NoticeDialog dialog;

  DismissClickListener(NoticeDialog paramNoticeDialog)
  {
    this.dialog = paramNoticeDialog;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
    ZHFloateWindow.getInstance().show();
  }
}
