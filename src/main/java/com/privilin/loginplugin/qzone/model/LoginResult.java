/*
 * Hands the reply JSON straight to UserInfo's constructor and keeps no state of its own. Each
 * getter only forwards to an inherited UserInfo getter under another name, so values, parsing and
 * defaults all come from UserInfo.
 */
package com.privilin.loginplugin.qzone.model;

import org.json.JSONObject;

/**
 * 云端账号密码登录的回复。与 UserInfo 是同一份用户数据，这里只是登录页（SignInActivity）
 * 使用的另一组名字。
 */
public class LoginResult extends UserInfo {

    public LoginResult(JSONObject result) {
        super(result);
    }

    /** 用户 id（与其他登录流程一样取 cpid_or_id）。 */
    public String getUserId() {
        return getCpidOrId();
    }

    public String getLocalUserName() {
        return getLoginName();
    }

    public String getLoginToken() {
        return getVToken();
    }

    /**
     * Returns the same number as getLevelId, unchanged.
     */
    public int getSecureLevel() {
        return getLevelId();
    }

    public String getUpNeedMoney() {
        return getVipUpNeedMoney();
    }

    public String getLevelNeedMoney() {
        return getNextVipLevelMoney();
    }

    public boolean isAliNoPwdAuth() {
        return isAliPayNoPwdAuth();
    }

    public AliPayNoPwdAuthMessage getAuthMessage() {
        return getAliPayNoPwdAuthMessage();
    }

    /** 会话令牌（存入 UserRecordStore 的 token）。 */
    public String getSessionData() {
        // The same value as the inherited getToken.
        return getToken();
    }
}
