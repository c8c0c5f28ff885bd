/*
 * Base for the login plugin's HTTP tasks. On each call, getHeaders builds a new map holding the
 * single name/value pair from ZHEngyptor.getHeader. It is final, so subclasses supply only the
 * URL, params, parsing and log tag.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.config.request.HttpRequestTask;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class BaseProtocol extends HttpRequestTask {
	public BaseProtocol(String url, Context context) {
		super(url, context);
	}

	@Override
	protected final Map getHeaders() {
		HashMap headers = new HashMap();
		NameValuePair header = ZHEngyptor.getHeader();
		headers.put(header.getName(), header.getValue());
		return headers;
	}
}
