/*
 * Calls the panel's refreshStatus for every message it receives, whatever the message's contents.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

/**
 * The implicit no-argument Handler constructor binds this handler to the creating thread's Looper,
 * and refreshStatus runs on that thread.
 */
final class RefreshHandler extends Handler {
    private RegisterView panel;

    RefreshHandler(RegisterView panel) {
        this.panel = panel;
    }

    public final void handleMessage(Message message) {
        this.panel.refreshStatus();
    }
}
