/*
 * Flips the CheckBox it was built with on each click, swaps the owning LoginView's
 * autoLoginCheckIcon to the checked or unchecked image to match, and passes the new value to a
 * CheckBoxSaveThread, which writes it to "auto_login" in the owner's settingsPrefs off the UI
 * thread.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

final class AutoLoginCheckClickListener
        implements View.OnClickListener
{
    /**
     * Package-visible because CheckBoxSaveThread reaches settingsPrefs through listener.owner.
     */
    final LoginView owner;
    private CheckBox checkBox;

    AutoLoginCheckClickListener(LoginView paramLoginView, CheckBox paramCheckBox)
    {
        this.owner = paramLoginView;
        this.checkBox = paramCheckBox;
    }

    public final void onClick(View paramView)
    {
        // Toggle the check state and persist it in the background
        boolean bool = !this.checkBox.isChecked();
        if (bool)
        {
            this.owner.autoLoginCheckIcon.setBackgroundDrawable(this.owner.resourceLoader.getDrawable("zh_checkbox_checked.png"));
        }
        else
        {
            this.owner.autoLoginCheckIcon.setBackgroundDrawable(this.owner.resourceLoader.getDrawable("zh_checkbox_uncheck.png"));
        }
        this.checkBox.setChecked(bool);
        new CheckBoxSaveThread(this, bool).start();
    }
}
