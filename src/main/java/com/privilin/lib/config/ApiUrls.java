package com.privilin.lib.config;

/**
 * The SDK's server addresses. Every URL is built from one setting, the server address: the Java
 * system property {@code privilin.server} (for example {@code http://127.0.0.1:43123}, no trailing
 * slash), or {@code http://127.0.0.1:18080} when it is unset. It is read when this class is first
 * used, so it must be set before the SDK builds its protocols.
 */
public final class ApiUrls {
	/** The server address every URL below starts with. */
	public static String server = readServer();

	/** The single URL of every protocol (the action is the body's "a" pair). */
	public static String acUrl = server + "/ac";
	/** Pay pages (a created order's pay_request_url is {@code <server>/pay/<orderid>}). */
	public static String wapPayUrl = server + "/pay/";
	/** The page the pay pages close on. */
	public static String closeNotifyUrl = server + "/pay/close_notify";
	/** The VIP privilege page; the user id is appended directly. */
	public static String vipUrl = server + "/vip?mid=";

	/**
	 * This session came from a QR scan login: set by the scan, cleared by its failure, a failed
	 * login and a logout, restored at start from the saved record's scan flag.
	 */
	public static boolean cloudEnabled = false;

	private ApiUrls() {
	}

	private static String readServer() {
		String s = System.getProperty("privilin.server");
		if (s == null || s.length() == 0) {
			return "http://127.0.0.1:18080";
		}
		return s;
	}
}
