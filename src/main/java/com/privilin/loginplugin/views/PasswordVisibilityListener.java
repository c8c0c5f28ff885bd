/*
 * Switches the panel's password field between visible and masked text when the show-password box
 * changes state. It also swaps the check box's background image to match.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;

import com.privilin.loginplugin.resources.ResourceManager;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private RegisterView panel;
    private ResourceManager resources;

    PasswordVisibilityListener(RegisterView panel, ResourceManager resources) {
        this.panel = panel;
        this.resources = resources;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Input type 1 is TYPE_CLASS_TEXT, so the password is shown as plain text.
            this.panel.passwordInput.setInputType(1);
            this.panel.checkboxIcon.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_checked.png"));
            return;
        }
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), which masks
        // the characters again.
        this.panel.passwordInput.setInputType(129);
        this.panel.checkboxIcon.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_uncheck.png"));
    }
}
