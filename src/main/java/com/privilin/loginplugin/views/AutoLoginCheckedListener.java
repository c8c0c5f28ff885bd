/*
 * Reacts to any state change of the auto-login checkbox, from a tap or from setChecked in code:
 * the owner's icon gets the checked or unchecked image, and a CheckedSaveThread stores the new
 * value under "auto_login" in the owner's settingsPrefs.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;

final class AutoLoginCheckedListener
        implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Package-visible so CheckedSaveThread can reach settingsPrefs through it.
     */
    final LoginView owner;

    AutoLoginCheckedListener(LoginView paramLoginView)
    {
        this.owner = paramLoginView;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        if (paramBoolean)
            this.owner.autoLoginCheckIcon.setBackgroundDrawable(this.owner.resourceLoader.getDrawable("zh_checkbox_checked.png"));
        else {
            this.owner.autoLoginCheckIcon.setBackgroundDrawable(this.owner.resourceLoader.getDrawable("zh_checkbox_uncheck.png"));
        }
        new CheckedSaveThread(this, paramBoolean).start();
    }
}
