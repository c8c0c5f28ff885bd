/*
 * Click listener that dismisses the TextDialog it was built with; TextDialog attaches it to its
 * close icon.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class DialogCloseClickListener
  implements View.OnClickListener
{
  private TextDialog dialog;

  DialogCloseClickListener(TextDialog paramTextDialog)
  {
    this.dialog = paramTextDialog;
  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
