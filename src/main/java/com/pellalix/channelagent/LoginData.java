/*
 * Carries a channel login's account id, token and user name to onLogin. Each field starts as an
 * empty string, so the getter for a value that was never set returns an empty string, while a
 * setter stores null exactly as it is given.
 */
package com.pellalix.channelagent;

public class LoginData {

    private String accountId = "";
    private String token = "";
    private String userName = "";

    public void SetAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void SetToken(String token) {
        this.token = token;
    }

    public void SetUserName(String userName) {
        this.userName = userName;
    }

    public String GetAccountId() {
        return accountId;
    }

    public String GetToken() {
        return token;
    }

    public String GetUserName() {
        return userName;
    }
}
