/*
 * Single shared hub for login callbacks: setters store one login listener, one finish listener and
 * one AuthResultCallback, each call replacing the previous one. requestLogin and requestRefresh
 * pass an auth code to the handler's onSuccess and onFailure respectively, the notify methods
 * forward results to the login listener, and finishLogin tells the finish listener.
 */
package com.privilin.loginplugin.qzone;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;

/**
 * Singleton that forwards login results to the registered listeners and handler.
 *
 */
public final class QzoneLoginManager {

    private OnLoginListener loginListener;
    private OnFinishListener finishListener;
    private AuthResultCallback loginHandler;
    private static QzoneLoginManager instance;

    private QzoneLoginManager() {
    }

    /**
     * Lazily builds the one instance; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized QzoneLoginManager getInstance() {
        if (instance == null) {
            instance = new QzoneLoginManager();
        }
        return instance;
    }

    /**
     * 将授权码交给登录处理器的成功回调
     */
    public final void requestLogin(String authCode) {
        // Requires setLoginHandler beforehand, because the handler is called without a null check,
        // as in requestRefresh.
        loginHandler.onSuccess(authCode);
    }

    /**
     * 将授权码交给登录处理器的失败回调
     */
    public final void requestRefresh(String authCode) {
        loginHandler.onFailure(authCode);
    }

    public final void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public final void setFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public final void setLoginHandler(AuthResultCallback handler) {
        loginHandler = handler;
    }

    public final void notifyLoginFailed(ZHErrorInfo error) {
        if (loginListener != null) {
            loginListener.onLoginFailed(error);
        }
    }

    public final void notifyLoginSuccess(ZHPayUserInfo userInfo) {
        if (loginListener != null) {
            loginListener.onLoginSuccess(userInfo);
        }
    }

    public final void finishLogin() {
        finishListener.onFinish();
    }
}
