package com.privilin.loginplugin.qzone.net;

/**
 * {@link RequestCallback} under the name the cloud screens use.
 */
public interface NetworkCallback extends RequestCallback {
}
