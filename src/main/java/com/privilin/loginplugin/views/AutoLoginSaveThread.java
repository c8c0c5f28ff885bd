/*
 * Sets "auto_login" to true in the owner's settingsPrefs; commit() writes synchronously, so it
 * runs on this thread, not the caller's.
 */
package com.privilin.loginplugin.views;

final class AutoLoginSaveThread extends Thread
{
    private LoginView owner;

    AutoLoginSaveThread(LoginView paramLoginView)
    {
        this.owner = paramLoginView;
    }

    public final void run()
    {
        this.owner.settingsPrefs.edit().putBoolean("auto_login", true).commit();
        super.run();
    }
}
