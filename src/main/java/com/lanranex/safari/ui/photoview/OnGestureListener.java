/*
 * Package-private callback receiving raw drag, fling and scale gesture values within photoview.
 */
package com.lanranex.safari.ui.photoview;

interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
