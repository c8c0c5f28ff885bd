/*
 * Handles taps on three buttons of the registration panel, picked by view id: submit the
 * registration, go back, or close the login UI. Each branch acts on the RegisterView it was built
 * with and then sends an analytics report with the given Context.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.c.PageNavigator;

/**
 * Ids that match none of the three branches do nothing and send no report.
 */
final class ActionClickListener implements View.OnClickListener {
    private RegisterView panel;
    private PageNavigator callback;
    private Context context;

    ActionClickListener(RegisterView panel, Context context, PageNavigator callback) {
        this.panel = panel;
        this.context = context;
        this.callback = callback;
    }

    public final void onClick(View view) {
        int viewId = view.getId();
        // The submit branch reports code "101"; the back and close branches both report "102"
        // under the same group "7".
        if (viewId == 1048841) {
            RegisterView.submitRegister(this.panel);
            new DataAnalysisProtocol(this.context).report("7", "101", "", this.context);
        } else if (viewId == 1048848) {
            // The button is disabled before the page closes, so a second tap arriving meanwhile
            // cannot run this branch again.
            this.panel.backButton.setEnabled(false);
            this.panel.closePage();
            new DataAnalysisProtocol(this.context).report("7", "102", "", this.context);
        } else if (viewId == 1048849) {
            // The SDK is told the login was closed before the top page is hidden through the
            // navigator.
            this.panel.closeButton.setEnabled(false);
            ZHLoginSDK.getInstance().notifyLoginClosed();
            this.callback.hideTopPage();
            new DataAnalysisProtocol(this.context).report("7", "102", "", this.context);
        }
    }
}
