/*
 * Makes a tap on a companion view flip the panel's show-password check box.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {
    private RegisterView panel;

    CheckToggleListener(RegisterView panel) {
        this.panel = panel;
    }

    public final void onClick(View view) {
        // Because setChecked changes the state, any OnCheckedChangeListener on the box runs as a
        // result.
        this.panel.showPasswordCheckBox.setChecked(!this.panel.showPasswordCheckBox.isChecked());
    }
}
