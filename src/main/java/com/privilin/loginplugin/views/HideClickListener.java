/*
 * Turns off the loading state of the panel's actionPanel on every tap, whatever view was tapped.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    private RegisterView panel;

    HideClickListener(RegisterView panel) {
        this.panel = panel;
    }

    public final void onClick(View view) {
        this.panel.actionPanel.setLoading(false);
    }
}
