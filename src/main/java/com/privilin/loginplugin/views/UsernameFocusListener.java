/*
 * Swaps the panel's username icon between selected and normal images as the username field gains
 * or loses focus. Images are loaded by file name through the ResourceManager given at
 * construction.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.resources.ResourceManager;

final class UsernameFocusListener implements View.OnFocusChangeListener {
    private RegisterView panel;
    private ResourceManager resources;

    UsernameFocusListener(RegisterView panel, ResourceManager resources) {
        this.panel = panel;
        this.resources = resources;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The selected image shows while the field has focus; losing focus restores the normal
            // image.
            this.panel.userIcon.setImageDrawable(this.resources.getDrawable("zh_iv_username_select.png"));
        } else {
            this.panel.userIcon.setImageDrawable(this.resources.getDrawable("zh_iv_username.png"));
        }
    }
}
