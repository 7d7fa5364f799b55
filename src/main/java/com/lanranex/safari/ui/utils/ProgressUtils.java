/*
 * Converts dp and sp sizes to pixels using the display metrics of the given Resources.
 */
package com.lanranex.safari.ui.utils;

import android.content.res.Resources;

public final class ProgressUtils {
    private ProgressUtils() {
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 rounds when the caller casts to int: 3dp at density 1.5 gives 5.0, so 5
        // rather than 4.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
