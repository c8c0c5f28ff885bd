/*
 * Holds the one shared DataReporter, built when this class initialises.
 */
package com.privilin.loginplugin.qzone.net.report;

final class InstanceHolder {
	static final DataReporter instance = new DataReporter((byte) 0);
}
