/*
 * An AlertDialog that shows a long message in a scrollable rounded panel with a close icon in its
 * top-right corner. The constructor only stores the context and message, and onCreate builds the
 * whole view tree in code and sets it as the content. The panel's height comes from the screen
 * height, so it is fixed at 70 percent of the screen rather than sized to the text.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;

/**
 * @ClassName: TextDialog
 */
public final class TextDialog extends AlertDialog
{
  /**
   * Context used for every view and every dp conversion in onCreate.
   */
  private Context context;
  /**
   * Screen height in dp, set in onCreate and used to size the scroll panel.
   */
  private int height;
  private String message;

  public TextDialog(Context context, String message) {
            super(context);
        this.context = context;
        this.message = message;
  }

  protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Window localWindow = getWindow();
        // Removing the decor padding, then setting width -1 (MATCH_PARENT) and height -2
        // (WRAP_CONTENT), lets the dialog span the full screen width.
        localWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.width = -1;
        localLayoutParams.height = -2;
        localWindow.setAttributes(localLayoutParams);
        WeixinLogin.px2dip(this.context, getWindow().getWindowManager()
                .getDefaultDisplay().getWidth());
        this.height = WeixinLogin.px2dip(this.context,
                getWindow().getWindowManager().getDefaultDisplay().getHeight());
        RelativeLayout localRelativeLayout1 = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
                -1, -1);
        // 7 dp side margins on the root, plus 10 dp on the panel, keep the panel 17 dp from each
        // screen edge.
        localLayoutParams3.setMargins(
                WeixinLogin.dip2px(7, this.context), 0,
                WeixinLogin.dip2px(7, this.context), 0);
        localRelativeLayout1.setLayoutParams(localLayoutParams3);
        // Colour 0 is transparent, so only the rounded panel shows.
        localRelativeLayout1.setBackgroundColor(0);
        ScrollView localScrollView = new ScrollView(this.context);
        // Example: on a 640 dp tall screen the panel is 640 / 10 * 7 = 448 dp. The division is
        // integer, so 645 dp also gives 448.
        RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(
                -1,
                WeixinLogin.dip2px(this.height / 10 * 7, this.context));
        // Id 1118209 is the anchor the close icon aligns to below; both uses must match.
        localScrollView.setId(1118209);
        localScrollView.setLayoutParams(localLayoutParams4);
        // Rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP. They are added after
        // setLayoutParams, but to the same object, so they still take effect.
        localLayoutParams4.addRule(11);
        localLayoutParams4.addRule(10);
        localLayoutParams4.leftMargin = WeixinLogin.dip2px(10, this.context);
        localLayoutParams4.rightMargin = WeixinLogin.dip2px(10, this.context);
        localScrollView.setBackgroundDrawable(WeixinLogin.createRoundDrawable(1, 0, -1,
                WeixinLogin.dip2px(10, this.context)));
        localScrollView.setVerticalScrollBarEnabled(false);
        TextView localTextView1 = new TextView(this.context);
        RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(
                -1, -1);
        localTextView1.setLayoutParams(localLayoutParams5);
        // The icon covers 8 + 22 = 30 dp from the panel's top and right edges, inside the 36 dp
        // padding, so the text does not run under it. The bottom padding is only 2 dp.
        localTextView1.setPadding(WeixinLogin.dip2px(36, this.context),
                WeixinLogin.dip2px(36, this.context),
                WeixinLogin.dip2px(36, this.context),
                WeixinLogin.dip2px(2, this.context));
        localTextView1.setTextColor(-10066330);
        localTextView1.setText(this.message);
        ImageView localImageView = new ImageView(this.context);
        localImageView.setId(1048577);
        RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(
                WeixinLogin.dip2px(22, this.context),
                WeixinLogin.dip2px(22, this.context));
        // Rules 7 and 6 are ALIGN_RIGHT and ALIGN_TOP relative to the scroll panel, pinning the 22
        // dp icon to its top-right corner inset by 8 dp.
        localLayoutParams6.addRule(7, 1118209);
        localLayoutParams6.addRule(6, 1118209);
        localLayoutParams6.topMargin = WeixinLogin.dip2px(8, this.context);
        localLayoutParams6.rightMargin = WeixinLogin.dip2px(8, this.context);
        localImageView.setLayoutParams(localLayoutParams6);
        localImageView.setPadding(WeixinLogin.dip2px(10, this.context),
                WeixinLogin.dip2px(10, this.context),
                WeixinLogin.dip2px(10, this.context),
                WeixinLogin.dip2px(10, this.context));
        // The close image is set as the background, so it fills all 22 dp regardless of the 10 dp
        // padding.
        localImageView.setBackgroundDrawable(ResourceManager.getInstance(this.context)
                .getDrawable("close_w_normal.png"));
        // Clicking the icon dismisses this dialog through DialogCloseClickListener.
        localImageView.setOnClickListener(new DialogCloseClickListener(this));
        // The icon is added after the scroll panel, so it draws on top of it.
        localScrollView.addView(localTextView1);
        localRelativeLayout1.addView(localScrollView);
        localRelativeLayout1.addView(localImageView);
        setContentView(localRelativeLayout1);
  }
}
