/*
 * Static helpers for converting between dp and pixels, detecting large screens and reducing blank
 * or "null" text to an empty string; the private constructor blocks instantiation.
 */
package com.lanranex.safari.ui.selfview;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

public class Utils {

    private Utils() {
    }


    // convert Density-independent Pixels to pixels
    public static int dpToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 5.0,
        // so 5.
        return (int) (dp * density + 0.5f);
    }

    static int pixelsToDp(Context context, int pixels) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding: 5 px at density 1.5 gives 3.83, so 3.
        return (int) (pixels / density + 0.5f);
    }


    public static boolean isTablet(Context context) {
        // Masks out the size bits; LARGE and XLARGE both pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getFormattedString(String textValue) {
        // The input comes back untrimmed when its trimmed form is non-empty and not "null" in any
        // case; " null " or null yield "".
        if(textValue != null && !textValue.isEmpty() && !"null".equalsIgnoreCase(textValue)
                && textValue.trim().length() > 0 && !textValue.trim().isEmpty()
                && !textValue.trim().equalsIgnoreCase("") && !textValue.trim().equalsIgnoreCase("null")
                && !TextUtils.isEmpty(textValue)) {
            return textValue;
        }
        return "";
    }
}
