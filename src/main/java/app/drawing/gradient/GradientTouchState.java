/*
 * Holds the data for a touch gesture on the gradient nodes view: the node list, coordinate arrays,
 * a scale and two dimension providers, plus mutable drag state. touchSlop is the platform's scaled
 * touch slop, read once at construction.
 */
package app.drawing.gradient;

import android.view.ViewConfiguration;

import androidx.work.H_2;

import app.ui.animation.App;

import java.util.ArrayList;

public final class GradientTouchState {
    public final GradientTouchListener startListener;
    public final GradientTouchListener endListener;
    public final float scale;
    public final float[] xValues;
    public final ArrayList nodes;
    public final float[] yValues;

    public final float touchSlop;

    public H_2 gestureTracker;
    public float dragStartX, dragStartY;

    public GradientTouchState(float scale, ArrayList nodes, float[] xValues, float[] yValues, GradientTouchListener startListener, GradientTouchListener endListener) {
        this.scale = scale;
        this.nodes = nodes;
        this.xValues = xValues;
        this.yValues = yValues;
        this.startListener = startListener;
        this.endListener = endListener;
        touchSlop = ViewConfiguration.get(App.getContext()).getScaledTouchSlop();
    }
}
