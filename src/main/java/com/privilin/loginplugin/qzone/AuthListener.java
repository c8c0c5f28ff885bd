package com.privilin.loginplugin.qzone;

public interface AuthListener
{
    void onAuthInfo(String auth_info, String pay_sign);

    void onFail();
}
