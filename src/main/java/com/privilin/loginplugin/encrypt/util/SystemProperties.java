package com.privilin.loginplugin.encrypt.util;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, reached by reflection because it
 * is not public API). SystemPropertyReader, SystemPropertyUtil and PropertyReader are the same
 * reader under the names other protocols use.
 */
public class SystemProperties {
	SystemProperties() {
	}

	/** The value of the system property key, or "" when it is not set or cannot be read. */
	public static String get(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method m = c.getMethod("get", String.class, String.class);
			Object v = m.invoke(null, key, "");
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
