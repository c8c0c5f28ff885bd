package com.privilin.loginplugin.views;

import android.widget.Toast;

import com.privilin.lib.Utils.TaskResult;

final class ToastRunnable
        implements Runnable
{
    private LoginView owner;
    private TaskResult message;

    ToastRunnable(LoginView paramLoginView, TaskResult paramTaskResult)
    {
        this.owner = paramLoginView;
        this.message = paramTaskResult;
    }

    public final void run()
    {
        // Duration 0 is Toast.LENGTH_SHORT; this must run on a thread with a Looper, usually the
        // UI thread.
        Toast.makeText(this.owner.context, this.message.text, 0).show();
    }
}
