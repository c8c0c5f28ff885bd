/*
 * On click, sets loginMode to 2 and finishes the ImageAndTextDialog, with no report and no message
 * action.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class ImageAndTextFinishClickListener
  implements View.OnClickListener
{
  private ImageAndTextDialog dialog;

  ImageAndTextFinishClickListener(ImageAndTextDialog paramImageAndTextDialog)
  {
    this.dialog = paramImageAndTextDialog;
  }

  public final void onClick(View paramView)
  {
    ZHLoginSDK.getInstance().loginMode = 2;
    this.dialog.finish();
  }
}
