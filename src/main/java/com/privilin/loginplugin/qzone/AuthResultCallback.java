package com.privilin.loginplugin.qzone;

public interface AuthResultCallback
{
    void onSuccess(String authResult);

    void onFailure(String errorInfo);
}
