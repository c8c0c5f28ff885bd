package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * Stores the value passed by an AutoLoginCheckedListener under "auto_login" in its owner's
 * settingsPrefs, using a blocking commit() on this thread so the checkbox callback returns at
 * once.
 */
final class CheckedSaveThread extends Thread
{
    private boolean enabled;
    private AutoLoginCheckedListener listener;

    CheckedSaveThread(AutoLoginCheckedListener paramAutoLoginCheckedListener, boolean paramBoolean)
    {
        this.listener = paramAutoLoginCheckedListener;
        this.enabled = paramBoolean;
    }

    public final void run()
    {
        this.listener.owner.settingsPrefs.edit().putBoolean("auto_login", this.enabled).commit();
        super.run();
    }
}
