package com.privilin.loginplugin.constants;

public final class ErrorCodes {
    /**
     * Compared with the int "errorCode" extra of a request-1001 result; a match makes
     * ZHLoginActivity switch account.
     */
    public static short errorCodeSwitchAccount = 1003;
    /** Login refused: init has not run in this process (with Messages.msgNotInitialized). */
    public static short NOT_INITIALIZED = 101;
    /** Login refused: a user is already logged in (with Messages.msgAlreadyLoggedIn). */
    public static short ALREADY_LOGGED_IN = 102;
    /** Login refused: another login is running (with Messages.msgLoggingIn). */
    public static short LOGIN_IN_PROGRESS = 103;
    public static short errorCode104 = 104;
    public static short errorCode105 = 105;
    public static short errorCode106 = 106;
    public static short errorCode107 = 107;
    public static short errorCode108 = 108;
    public static short errorCode201 = 201;
    public static short errorCode110 = 110;
    public static int errorCodeUnknown = -9999;
    public static int errorCode202 = 202;
    public static int errorCode204 = 204;
}
