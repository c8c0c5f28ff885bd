/*
 * Runnable whose only work is calling attemptLogin on the LoginView it was built with.
 */
package com.privilin.loginplugin.views;

final class RefreshRunnable
        implements Runnable
{
    private LoginView owner;

    RefreshRunnable(LoginView paramLoginView)
    {
        this.owner = paramLoginView;
    }

    public final void run()
    {
        this.owner.attemptLogin();
    }
}
