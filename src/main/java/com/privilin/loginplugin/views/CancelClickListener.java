/*
 * Returns the owning page's loading panel to its idle state when cancel is clicked, so the form is
 * shown again.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private ModifyPasswordView owner;

    CancelClickListener(ModifyPasswordView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        this.owner.loadingPanel.setLoading(false);
    }
}
