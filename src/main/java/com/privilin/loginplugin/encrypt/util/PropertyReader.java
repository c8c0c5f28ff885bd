package com.privilin.loginplugin.encrypt.util;

/**
 * {@link SystemProperties} under the name some protocols use; get(String) is inherited.
 */
public class PropertyReader extends SystemProperties {
	PropertyReader() {
	}
}
