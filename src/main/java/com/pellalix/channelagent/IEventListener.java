package com.pellalix.channelagent;

/**
 * Implemented by the game: receives the channel adapter's events.
 */
public interface IEventListener {

    void onInit(String result);

    void onLogin(LoginData data);

    void onLogout(String result);

    void onCharge(ChargeData data);

    void onPay(PayData data);

    void onRefreshUserInfo(UserInfo data);

    void onRequestExit();
}
