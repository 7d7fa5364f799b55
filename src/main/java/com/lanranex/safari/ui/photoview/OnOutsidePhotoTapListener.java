/*
 * Listener given the ImageView when a tap falls outside its photo.
 */
package com.lanranex.safari.ui.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
