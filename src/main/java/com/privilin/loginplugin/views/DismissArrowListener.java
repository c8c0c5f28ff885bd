/*
 * When the popup it is attached to is dismissed, by any means, puts the down-arrow image back on
 * the owner's account dropdown button.
 */
package com.privilin.loginplugin.views;

import android.widget.PopupWindow;

final class DismissArrowListener
        implements PopupWindow.OnDismissListener
{
    private LoginView owner;

    DismissArrowListener(LoginView paramLoginView)
    {
        this.owner = paramLoginView;
    }

    public final void onDismiss()
    {
        this.owner.accountDropdownButton.setBackgroundDrawable(this.owner.resourceLoader.getDrawable("zh_btn_arrow_down.png"));
    }
}
