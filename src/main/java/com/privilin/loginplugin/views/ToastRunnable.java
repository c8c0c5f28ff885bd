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
        // This must run on a thread with a Looper, usually the UI thread.
        Toast.makeText(this.owner.context, this.message.text, Toast.LENGTH_SHORT).show();
    }
}
