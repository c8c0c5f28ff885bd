/*
 * Writes the value chosen in an AutoLoginCheckClickListener to "auto_login" in its owner's
 * settingsPrefs; commit() blocks until written, which is why this is a separate thread and not
 * part of the click handler.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

final class CheckBoxSaveThread extends Thread
{
    private boolean enabled;
    private AutoLoginCheckClickListener listener;

    CheckBoxSaveThread(AutoLoginCheckClickListener paramAutoLoginCheckClickListener, boolean paramBoolean)
    {
        this.listener = paramAutoLoginCheckClickListener;
        this.enabled = paramBoolean;
    }

    public final void run()
    {
        this.listener.owner.settingsPrefs.edit().putBoolean("auto_login", this.enabled).commit();
        super.run();
    }
}
