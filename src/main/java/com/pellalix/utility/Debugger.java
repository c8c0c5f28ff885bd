/*
 * Logs at error level under the tag Debugger, and String.valueOf turns a null message into the
 * text "null".
 */
package com.pellalix.utility;

import android.util.Log;

public final class Debugger {

    private static final String TAG = "Debugger";

    public static void LogE(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
