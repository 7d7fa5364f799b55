/*
 * Passes a WebView's vertical drags to a nested scrolling parent before the page scrolls itself,
 * and passes on what is left afterwards. The two arrays are reused on every move, and lastY
 * carries the touch position from one move to the next.
 */
package com.lanranex.safari.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that shares its vertical scrolling with a nested scrolling parent, such as a
 * CoordinatorLayout that hides its bars while the page scrolls.
 */
public class NestedWebView extends WebView {
    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private int lastY;

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up. For example, last Y 500 and now 480
                // gives dy 20. The parent may take part of it before the page scrolls.
                int dy = lastY - y;
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1];
                }
                // Subtracting the parent's offset keeps the next delta measured against where this
                // view now sits after the parent moved it.
                lastY = y - offset[1];
                int oldScrollY = getScrollY();
                boolean handled = super.onTouchEvent(event);
                // This is what the page actually moved during super's handling. The rest of dy
                // goes to the parent as unconsumed: dy 20 with 5 scrolled hands 15 on.
                int scrolled = getScrollY() - oldScrollY;
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        return super.onTouchEvent(event);
    }
}
