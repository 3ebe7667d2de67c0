/*
 * A pager layout whose swipe interception can be turned off: with swappable false it never
 * intercepts, so child views keep every touch.
 */
package com.dalnono.sketchbook.drawing.color_picker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pager.PagerLayout;

public class SBViewPager extends PagerLayout {
    public boolean swappable = true;

    public SBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the base interception is swallowed and treated as not
        // intercepting.
        try {
            if (swappable && super.onInterceptTouchEvent(ev)) {
                return true;
            }
        } catch (IllegalArgumentException ignored) { }

        return false;
    }

    public void setSwappable(boolean swappable) {
        this.swappable = swappable;
    }
}
