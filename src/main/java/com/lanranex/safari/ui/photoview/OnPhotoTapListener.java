package com.lanranex.safari.ui.photoview;

import android.widget.ImageView;

/**
 * Unlike OnViewTapListener, x and y here are fractions of the Drawable's size rather than view
 * pixels. A given point on the photo therefore keeps its values at any zoom.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the actual photo, tapping on 'whitespace' will be ignored.
     *
     * @param view The ImageView the user tapped.
     * @param x    where the user tapped from the left of the Drawable, as percentage of the
     *             Drawable width.
     * @param y    where the user tapped from the top of the Drawable, as percentage of the
     *             Drawable height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
