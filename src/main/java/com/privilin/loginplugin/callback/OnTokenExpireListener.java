package com.privilin.loginplugin.callback;

/**
 * 令牌过期通知（ZHLoginSDK.getTokenExpireListener）。仓库里还没有调用它的代码，所以尚无方法。
 */
public interface OnTokenExpireListener {
}
