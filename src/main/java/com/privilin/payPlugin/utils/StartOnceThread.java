/*
 * Thread whose tryStart launches it at most once, returning false on later calls.
 */
package com.privilin.payPlugin.utils;

public class StartOnceThread extends Thread {

    private boolean started = false;

    public final boolean tryStart() {
        if (started) {
            return false;
        } else {
            started = true;
            start();
            return true;
        }
    }
}
