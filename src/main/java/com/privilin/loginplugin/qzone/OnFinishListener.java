package com.privilin.loginplugin.qzone;

public abstract interface OnFinishListener
{
    public abstract void onFinish();
}
