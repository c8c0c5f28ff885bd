package com.privilin.loginplugin;

/**
 * 游戏看到的登录用户：用户 id、用户名和登录令牌。
 * <p>
 * getInstance() 是 SDK 交给支付侧的那一份（登录成功后由 SDK 填写）。ZHUserInfo 继承本类，
 * 所以登录回调 onLoginSuccess(ZHPayUserInfo) 也可以直接拿到当前用户。
 */
public class ZHPayUserInfo {
	private static ZHPayUserInfo payInstance;

	/** 用户 id（服务器的 mid）。 */
	public String userId;
	/** 用户名（服务器的 loginname）。 */
	public String userName;
	/** 登录令牌（服务器的 vtoken），游戏拿它去服务器验证登录。 */
	public String loginToken;

	public static synchronized ZHPayUserInfo getInstance() {
		if (payInstance == null) {
			payInstance = new ZHPayUserInfo();
		}
		return payInstance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
}
