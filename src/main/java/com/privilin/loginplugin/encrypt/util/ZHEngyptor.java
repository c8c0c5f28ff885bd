package com.privilin.loginplugin.encrypt.util;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request protection, in a plain scheme of our own (no encryption):
 * <ul>
 * <li>encrypt(list, keyName) and its other names sign the core pairs with the named key (see
 * {@link SignedParams});</li>
 * <li>the one-argument helpers pass the environment pairs through unchanged, as a new list;</li>
 * <li>getHeader() is the one request header.</li>
 * </ul>
 * The secret of a key name K is S + "-" + K, where S is the signing secret: the system property
 * {@code privilin.sign.secret}, "standin" when unset. The server holds the same secret.
 */
public class ZHEngyptor extends SignedParams {

	private ZHEngyptor(List params, String keyName) {
		super(params, keyName);
	}

	/** The signing secret, read when this class is first used. */
	private static final String SIGN_SECRET = System.getProperty("privilin.sign.secret", "standin");

	/**
	 * Nothing to load: the secrets come from the key names and the signing secret (see secret), so
	 * they need nothing from the application.
	 */
	public static void init(Application application) {
	}

	/** The secret of key name keyName. */
	static String secret(String keyName) {
		return SIGN_SECRET + "-" + keyName;
	}

	/** The request header ("X-Privilin-Sdk", "1.0"). */
	public static NameValuePair getHeader() {
		return new BasicNameValuePair("X-Privilin-Sdk", "1.0");
	}

	/** Signs the pairs with key name keyName. */
	public static ZHEngyptor encrypt(List params, String keyName) {
		return new ZHEngyptor(params, keyName);
	}

	public static ZHEngyptor sign(List params, String keyName) {
		return encrypt(params, keyName);
	}

	public static ZHEngyptor signParams(List params, String keyName) {
		return encrypt(params, keyName);
	}

	public static ZHEngyptor encryptParams(List params, String keyName) {
		return encrypt(params, keyName);
	}

	/** The environment pairs, passed through unchanged as a new mutable list. */
	public static List toNameValuePairs(List params) {
		return new ArrayList(params);
	}

	public static List encrypt(List params) {
		return toNameValuePairs(params);
	}

	public static List encryptParams(List params) {
		return toNameValuePairs(params);
	}

	public static List encode(List params) {
		return toNameValuePairs(params);
	}

	public static List buildParams(List params) {
		return toNameValuePairs(params);
	}

	public static List toPairs(List params) {
		return toNameValuePairs(params);
	}

	public static List toRequestParams(List params) {
		return toNameValuePairs(params);
	}

	public static List toPlainParams(List params) {
		return toNameValuePairs(params);
	}
}
