package com.lanranex.safari.ui.photoview;

import android.graphics.RectF;

/**
 * Having a single abstract method lets this listener be supplied as a lambda.
 */
public interface OnMatrixChangedListener {
    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, the user has zoomed, etc.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);
}
