/*
 * Runs ModifyPasswordView.refreshStatus on the handler's thread for every message it receives,
 * whatever its what or arg1 value.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    private ModifyPasswordView owner;

    ResultHandler(ModifyPasswordView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        ModifyPasswordView o_owner = this.owner;
        int localError = msg.arg1;
        ModifyPasswordView.refreshStatus(o_owner);
    }
}
