package com.privilin.loginplugin.encrypt.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The core pairs of a request, signed with a named key: the pairs in clear text, in their order,
 * followed by ("sk", key name) and ("sign", lower-case hex MD5 of the canonical text). The
 * canonical text is every pair including sk, sorted by name, written name=value (raw UTF-8),
 * joined with '&', followed by "&key=" and the secret of the key name (see ZHEngyptor.secret).
 * The stand-in server checks the same.
 */
public class SignedParams {
	private final ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

	public SignedParams(List params, String keyName) {
		List<BasicNameValuePair> canon = new ArrayList<BasicNameValuePair>();
		for (Object o : params) {
			NameValuePair p = (NameValuePair) o;
			BasicNameValuePair copy = new BasicNameValuePair(p.getName(), p.getValue());
			pairs.add(copy);
			canon.add(copy);
		}
		BasicNameValuePair sk = new BasicNameValuePair("sk", keyName);
		pairs.add(sk);
		canon.add(sk);
		Collections.sort(canon, new Comparator<BasicNameValuePair>() {
			@Override
			public int compare(BasicNameValuePair a, BasicNameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder text = new StringBuilder();
		for (BasicNameValuePair p : canon) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(p.getName()).append('=').append(p.getValue() == null ? "" : p.getValue());
		}
		text.append("&key=").append(ZHEngyptor.secret(keyName));
		pairs.add(new BasicNameValuePair("sign", md5Hex(text.toString())));
	}

	/** The signed pairs, as a new mutable list. */
	public List getNameValuePairs() {
		return new ArrayList<BasicNameValuePair>(pairs);
	}

	public List getParamList() {
		return getNameValuePairs();
	}

	public List toList() {
		return getNameValuePairs();
	}

	public List getPairs() {
		return getNameValuePairs();
	}

	public List toParamList() {
		return getNameValuePairs();
	}

	private static String md5Hex(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
