package com.pellalix.channelagent;

/**
 * The adapter used when the manifest names no agent class or it cannot be loaded: no channel SDK
 * behind it, so it only reports init.
 */
public class DefaultChannel extends Accessor {

    @Override
    public void OnUserInfoGet(UserInfo gift) {
    }

    @Override
    public void Init() {
        InitCallBack("0");
    }

    @Override
    public String AgentId() {
        return "default";
    }

    @Override
    public boolean SDKHasUpdateVoid() {
        return false;
    }

    @Override
    public void Login() {
    }

    @Override
    public void Logout() {
    }

    @Override
    public void Charge(String paramName, String prodId, int price) {
    }

    @Override
    public void Pay(PayRequest gift) {
    }
}
