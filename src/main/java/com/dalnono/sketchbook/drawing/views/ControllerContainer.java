package com.dalnono.sketchbook.drawing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Custom view group that has a <code>blockTouchEvents</code> property that when set to true,
 * blocks every kind of touch events from forwarding to it's children.
 */
public class ControllerContainer extends FrameLayout {
    public boolean blockTouchEvents;

    public ControllerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the event without dispatching it, so neither the children nor this
        // view's own touch handling ever see it while blocked.
        if (blockTouchEvents)
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When set to true, prevents touch events from reaching the children
     */
    public void setBlockTouchEvents(boolean blockTouchEvents) {
        this.blockTouchEvents = blockTouchEvents;
    }
}
