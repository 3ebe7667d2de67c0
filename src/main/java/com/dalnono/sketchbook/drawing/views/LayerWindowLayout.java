package com.dalnono.sketchbook.drawing.views;

import app.drawing.gradient.OpacityOwnerListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.helpers.Logger;

import touch.OpacityListener;

/**
 * A custom layout that places its only child at the screen location of the anchor,
 * kept inside this layout's padding.
 * <p>
 * Every calculation of layout is based on screen coordinates.
 * <p>
 * Touches that end outside the child are forwarded to <code>outsideTouchListener</code>.
 */
public class LayerWindowLayout extends FrameLayout {
    public final int[] screenLocation = new int[2];
    public int[] anchorLocation;
    public OpacityListener outsideTouchListener;

    public LayerWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The anchor's screen position is captured once, at call time. This must be called before the
     * first layout, and again whenever the anchor moves.
     */
    public void setAnchor(@NonNull View anchor) {
        int[] location = new int[2];
        anchorLocation = location;
        anchor.getLocationOnScreen(location);
    }

    /**
     * Sets the listener that handles touches outside the child.
     */
    public void setOnOutsideChildTouchListener(OpacityListener listener) {
        this.outsideTouchListener = listener;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout expects exactly one child and a non-zero size. A violation is only logged, and
        // layout still proceeds.
        if (getChildCount() != 1)
            Logger.getInstance().recordException(new IllegalStateException());

        if (getMeasuredWidth() == 0)
            Logger.getInstance().recordException(new IllegalStateException());

        if (getMeasuredHeight() == 0)
            Logger.getInstance().recordException(new IllegalStateException());

        int childL;
        int childT;
        int childWidth = getChildAt(0).getMeasuredWidth();
        int childHeight = getChildAt(0).getMeasuredHeight();
        // Both locations are screen coordinates, so their difference is the anchor's offset inside
        // this layout. E.g. an anchor at (300, 500) and a layout at (0, 80) give (300, 420).
        getLocationOnScreen(screenLocation);

        //calculate child position based on the location of the anchor relative to this FrameLayout's coordinates
        childL = anchorLocation[0] - screenLocation[0];
        childT = anchorLocation[1] - screenLocation[1];

        // The start padding is used as the margin on all four sides.
        int padding = getPaddingStart();
        // The right and bottom edges are clamped first, then left and top, so a child too big to
        // fit keeps the top-left margin. E.g. width 500, padding 20, child 300 and x 400 give 480
        // - 300 = 180.
        if (childL + childWidth > getMeasuredWidth() - padding) {
            childL = getMeasuredWidth() - padding - childWidth;
        }
        if (childL < padding) {
            childL = padding;
        }
        if (childT + childHeight > getMeasuredHeight() - padding) {
            childT = getMeasuredHeight() - padding - childHeight;
        }
        if (childT < padding) {
            childT = padding;
        }

        // The right and bottom edges are capped at the inner edge, so an oversized child is laid
        // out smaller than it measured.
        int childR = Math.min(childWidth + childL, getMeasuredWidth() - padding);
        int childB = Math.min(childHeight + childT, getMeasuredHeight() - padding);
        getChildAt(0).layout(childL, childT, childR, childB);
    }

    /**
     * Forwards every ACTION_UP outside the child to <code>outsideTouchListener</code>
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only touches the child did not consume reach this layout, and only ACTION_UP acts on
        // them. outsideTouchListener must be an OpacityOwnerListener.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            ((OpacityOwnerListener) outsideTouchListener).owner.exit(null);
        }
        return true;
    }

}
