/*
 * Small static helpers for the UI. They show short snackbars and toasts, turn an HTTP status into
 * a message from the app's strings, log errors through Logger, and trim text that may be null or
 * the word null.
 */
package com.lanranex.safari.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.lanranex.safari.R;

import java.net.HttpURLConnection;

public class Helper {

    /**
     * The context is not used. Snackbar finds its parent from the view, so the view must sit in a
     * layout that Snackbar can attach to.
     */
    public static void showSnackBarShort(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message shown for an HTTP error status.
     */
    public static String getRequestCode(Context context, int code) {
        // Only 400, 401, 403 and 404 get their own message. Any other code, for example 500 or
        // 200, gets the generic server error text.
        switch (code) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return context.getString(R.string.error_bad_request);
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return context.getString(R.string.error_unauthorized);
            case HttpURLConnection.HTTP_FORBIDDEN:
                return context.getString(R.string.error_forbidden);
            case HttpURLConnection.HTTP_NOT_FOUND:
                return context.getString(R.string.error_not_found);
            default:
                return context.getString(R.string.server_error);
        }
    }

    public static void log(String message) {
        Logger.LogE(message);
    }

    /**
     * The text without surrounding spaces; null and "null" give "".
     */
    public static String getTrimmedString(String text) {
        // The null check comes first, so trim is never called on null. Example: "  null " trims to
        // "null" and gives "", while " a b " gives "a b".
        return text == null || text.trim().equalsIgnoreCase("null") ? "" : text.trim();
    }
}
