package com.privilin.loginplugin.qzone.util;

import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * Device check before the Qzone fast login.
 */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    /**
     * True on the cloud device (the Droid4X emulator, marked by /dev/bomb), where the QQ login
     * pages are not used: the SDK's normal login runs there instead of the Qzone fast login.
     */
    public static boolean isEligible() {
        return WeixinLogin.isCloudEnvironment(null);
    }
}
