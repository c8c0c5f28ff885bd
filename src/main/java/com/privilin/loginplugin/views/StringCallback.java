/*
 * Callback interface that hands a single string result back.
 */
package com.privilin.loginplugin.views;

public interface StringCallback {
	public void onResult(String msg);
}
