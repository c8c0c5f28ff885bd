/*
 * Click listener that finishes the AccountInfoView it was built with whenever its view is clicked.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  private AccountInfoView owner;

  CloseClickListener(AccountInfoView paramAccountInfoView)
  {
    this.owner = paramAccountInfoView;
  }

  public final void onClick(View paramView)
  {
    this.owner.finish();
  }
}
