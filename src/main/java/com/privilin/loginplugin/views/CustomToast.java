/*
 * Builds a Toast whose view is a nested RelativeLayout: an outer wrap-content frame holding a 45
 * dp high inner frame with the bg_toast.png background, which centres a white text label.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;

/**
 * @ClassName: CustomToast
 * @描述: 自定义Toast
 */
public final class CustomToast extends Toast
{
  /**
   * paramInt1 is a Gravity value and paramInt2 the Toast duration; each call returns a new Toast,
   * which the caller must show.
   */
  public static Toast createToast(Context paramContext, int paramInt1, CharSequence paramCharSequence, int paramInt2)
  {
        Toast localToast = new Toast(paramContext);
        RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
        localRelativeLayout1.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, WeixinLogin.dip2px(45, paramContext));
        localRelativeLayout2.setBackgroundDrawable(ResourceManager.getInstance(paramContext).getDrawable("bg_toast.png"));
        localRelativeLayout2.setLayoutParams(localLayoutParams1);
        TextView localTextView = new TextView(paramContext);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT, so the label sits in the middle of the 45 dp frame.
        localLayoutParams2.addRule(13);
        localTextView.setText(paramCharSequence);
        localTextView.setTextColor(-1);
        localTextView.setTextSize(WeixinLogin.scaleTextSize(9, paramContext));
        localTextView.setLayoutParams(localLayoutParams2);
        localRelativeLayout1.addView(localRelativeLayout2);
        localRelativeLayout2.addView(localTextView);
        localToast.setView(localRelativeLayout1);
        // 80 and 48 are Gravity.BOTTOM and Gravity.TOP; those get a 50 px vertical offset from
        // their edge, and any other gravity gets none.
        if ((paramInt1 == 80) || (paramInt1 == 48))
          localToast.setGravity(paramInt1, 0, 50);
        else {
          localToast.setGravity(paramInt1, 0, 0);
        }

        localToast.setDuration(paramInt2);
        return localToast;
  }

  /**
   * Passes a null Context to Toast; createToast never calls this constructor and builds a plain
   * Toast instead.
   */
  protected CustomToast()
  {
    super(null);
  }
}
