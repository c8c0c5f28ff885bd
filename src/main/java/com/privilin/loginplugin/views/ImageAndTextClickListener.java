/*
 * Handles a click on an image-and-text message dialog. It reports the click, runs one action
 * chosen by the message's clickType, then sets loginMode to 2 and finishes the dialog. Type 1
 * opens ZHVipPrivilegeActivity with the message's URL and title, type 2 may open recharge, and
 * type 3 launches a companion app or a web page. Any other value does only the report, the mode
 * change and the finish.
 */
package com.privilin.loginplugin.views;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.activities.ZHReChargeActivity;

final class ImageAndTextClickListener
  implements View.OnClickListener
{
  private ImageAndTextDialog dialog;

  ImageAndTextClickListener(ImageAndTextDialog paramImageAndTextDialog)
  {
    this.dialog = paramImageAndTextDialog;
  }

  public final void onClick(View paramView)
  {
    // Report 102 carries the message id and message type joined into one parameter string; it is
    // sent before the action, whatever the clickType.
    new DataAnalysisProtocol(this.dialog).report("6", "102", WeixinLogin.joinParams(new String[] { this.dialog.messageInfo.getImageAndTextMessage().getId() + "", this.dialog.messageInfo.getType() + "" }), this.dialog);
    ImageAndTextMessage localImageAndTextMessage;
    localImageAndTextMessage = this.dialog.messageInfo.getImageAndTextMessage();
    // An empty clickType counts as 0. Other non-numeric text makes parseInt throw before any
    // action, the state change or finish.
    switch (TextUtils.isEmpty(localImageAndTextMessage.getClickType()) ? 0 : Integer.parseInt(localImageAndTextMessage.getClickType()))
    {
    case 1:
      Intent localIntent1 = new Intent(this.dialog, ZHVipPrivilegeActivity.class);
      localIntent1.putExtra("url", localImageAndTextMessage.getClickUrl());
      localIntent1.putExtra("title", localImageAndTextMessage.getTitle());
      this.dialog.startActivity(localIntent1);
      // Hides the floating window only after the VIP page has been started.
      ZHFloateWindow.getInstance().hide();
      break;
    case 2:
      // Recharge opens only when isSupportPrivilinCoin is true, status is 5 and secure level is
      // non-zero. Otherwise nothing opens, but the dialog still finishes.
      if ((ZHUserInfo.getInstance().isSupportPrivilinCoin()) && (ZHLoginSDK.getInstance().getStatus() == 5) && (ZHUserInfo.getInstance().getSecureLevel() != 0))
      {
        // A second report, 102-1, with the same id and type, is sent only when the recharge page
        // really opens.
        new DataAnalysisProtocol(this.dialog).report("6", "102-1", WeixinLogin.joinParams(new String[] { this.dialog.messageInfo.getImageAndTextMessage().getId()+"", this.dialog.messageInfo.getType()+"" }), this.dialog);
        Intent localIntent2 = new Intent(this.dialog, ZHReChargeActivity.class);
        this.dialog.startActivity(localIntent2);
        ZHFloateWindow.getInstance().hide();
      }
      break;
    case 3:
      // For type 3 the floating window is hidden before any launch is tried, so it is hidden even
      // when only the browser opens.
      ZHFloateWindow.getInstance().hide();
      // Fallback order: assistPackage if installed, else sdkPackage if installed, else
      // appWebviewUrl in a browser. Each launch passes an empty string as its second argument.
      if (WeixinLogin.isAppInstalled(this.dialog.getApplication(), ZHLoginSDK.getInstance().assistPackage)) {
        WeixinLogin.launchApp(this.dialog.getApplication(), "", ZHLoginSDK.getInstance().assistPackage);
      }
      else if (WeixinLogin.isAppInstalled(this.dialog.getApplication(), ZHLoginSDK.getInstance().sdkPackage))
      {
        WeixinLogin.launchApp(this.dialog.getApplication(), "", ZHLoginSDK.getInstance().sdkPackage);
      } else {
        WeixinLogin.openBrowser(this.dialog.getApplication(), ZHLoginSDK.appWebviewUrl);
      }

    }

    // Reached for every clickType once no exception has been thrown; the finish listener ends the
    // dialog the same way.
    ZHLoginSDK.getInstance().loginMode = 2;
    this.dialog.finish();
  }
}
