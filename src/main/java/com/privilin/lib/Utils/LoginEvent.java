package com.privilin.lib.Utils;

/**
 * Result of a cloud sign-in (success and userInfo). It is a TaskResult under the name the sign-in
 * screen uses.
 */
public class LoginEvent extends TaskResult {
}
