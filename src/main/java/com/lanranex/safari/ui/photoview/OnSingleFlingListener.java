package com.lanranex.safari.ui.photoview;

import android.view.MotionEvent;

/**
 * Similar to {@link android.view.GestureDetector.OnGestureListener} but only implements
 * onFling().
 *
 */
public interface OnSingleFlingListener {
    /**
     * @return if you have consumed the event or not.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
