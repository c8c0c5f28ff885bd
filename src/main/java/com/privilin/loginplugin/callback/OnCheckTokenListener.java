package com.privilin.loginplugin.callback;

/**
 * 令牌校验（HMPay.checkTokenLegal）的结果监听。仓库里还没有调用它的代码，所以尚无方法。
 */
public interface OnCheckTokenListener {
}
