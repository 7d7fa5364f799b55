/*
 * Writes error-level messages to the Android log under one tag.
 */
package com.lanranex.safari.ui.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Safari";

    public static void LogE(String message) {
        Log.e(TAG, message);
    }
}
