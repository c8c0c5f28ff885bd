package com.privilin.loginplugin;

interface SdkListener {
}
