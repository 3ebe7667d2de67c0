/*
 * Shows one editable straight line with four round handles, and snaps it to exactly horizontal,
 * vertical or 45 degrees when its raw slope comes close. The raw endpoints live in startPoint and
 * endPoint. The four rounded getters derive the snapped coordinates from them on every call, and
 * drawing, hit testing and the values sent to the controller all use those snapped values. A touch
 * that starts on a handle creates a CurveTouchHandler over one or both raw arrays, and each later
 * draw snaps them again. The first nonzero size sets the starting line, and that line and each
 * finished drag are written into the LineController behind lineChangeListener.
 */
package com.dalnono.sketchbook.drawing.views.shapes;

import math.Lerp;

import gestures.TouchHelper;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnono.sketchbook.R;

import app.handlers.SwitchingListener;
import app.ui.callbacks.ControllerHolder;

import lines.LineController;

import shapehandles.CloseClickListener;
import shapehandles.CurveTouchHandler;
import shapehandles.LineChangeListener;

public class LineView extends View {
    /**
     * Base length read from resources; the handle sizes and the hit radius are multiples of it.
     */
    public final float unitSize;
    /**
     * Raw endpoints as {x, y}, written by onSizeChanged and handed by reference to
     * CurveTouchHandler; snapping never writes back into them, so the drawn line can differ from
     * these values.
     */
    public final float[] startPoint = new float[2];
    public final float[] endPoint = new float[2];
    public final Drawable firstHandleIcon;
    public final Drawable endpointIcon;
    public final Drawable thirdHandleIcon;
    public final Drawable handleBackground;
    public final int selectedColor, unselectedColor;
    public final Paint linePaint;
    /**
     * Guards onSizeChanged so the starting line is set only once and later resizes do not discard
     * an edited line.
     */
    public boolean initialized = false;

    public CloseClickListener closeClickListener;

    // Touch-related fields
    public CurveTouchHandler touchTracker;
    public final TouchHelper touchHelper = new TouchHelper(new SwitchingListener(this, 15));

    // Listeners
    public LineChangeListener lineChangeListener;

    // Drawing state
    public boolean duringDrawing;

    public static final int ZERO = 0;
    public LineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Resources res = getResources();
        Resources.Theme theme = getContext().getTheme();
        unitSize = res.getDimension(R.dimen.unit_size);
        // Initialize everything in one place
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(res.getDimension(R.dimen.ten_units_size));
        selectedColor = res.getColor(R.color.chosen_color, theme);
        unselectedColor = res.getColor(R.color.options_background, theme);
        // Handles icons
        int white = res.getColor(R.color.white, null);
        firstHandleIcon = ResourcesCompat.getDrawable(res, R.drawable.ic_double_arrow, theme);
        firstHandleIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        endpointIcon = ResourcesCompat.getDrawable(res, R.drawable.ic_close_24, theme);
        endpointIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        thirdHandleIcon = ResourcesCompat.getDrawable(res, R.drawable.ic_move, theme);
        thirdHandleIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        handleBackground = ResourcesCompat.getDrawable(res, R.drawable.crop_frame_shadow, theme);
    }

    // Getters for the 4 main coordinates using the start/end points
    // If the line is vertical, roundedX0 and roundedX1 will be the same (the middle point)
    private float getRoundedX0() {
        // Steeper than 20, including the ±Infinity that a zero dx gives, counts as vertical and
        // both x ends become their average. Example: x 100 and 104 with y 0 and 200 give slope 50,
        // so both x values are 102.
        if(Math.abs(getSlope()) > 20) {
            return (startPoint[0] + endPoint[0]) / 2;
        }
        // Near 45 degrees, both spans become roundValue, the mean of |dx| and |dy|, placed around
        // the midpoint in the original direction. Example: start (0,0) and end (100,98) give
        // roundValue 99 and mid 50, so x0 is 0.5 and x1 is 99.5; the y getters give -0.5 and 98.5,
        // a true diagonal.
        if(isNearDiagonal()) {
            float roundValue = (Math.abs(endPoint[1] - startPoint[1]) + Math.abs(endPoint[0] - startPoint[0])) / 2f;
            float mid = (startPoint[0] + endPoint[0]) / 2;
            if (startPoint[0] < endPoint[0]) {
                return mid - roundValue / 2;
            } else {
                return mid + roundValue / 2;
            }
        }
        // Otherwise the raw x is returned. This includes coincident points, where getSlope is NaN
        // and every comparison above is false.
        return startPoint[0];
    }

    /**
     * Mirrors getRoundedX0 with the signs swapped, so the pair keeps the same order as the raw
     * start and end x.
     */
    private float getRoundedX1() {
        if(Math.abs(getSlope()) > 20) {
            return (startPoint[0] + endPoint[0]) / 2;
        }
        if(isNearDiagonal()) {
            float roundValue = (Math.abs(endPoint[1] - startPoint[1]) + Math.abs(endPoint[0] - startPoint[0])) / 2f;
            float mid = (startPoint[0] + endPoint[0]) / 2;
            if (startPoint[0] < endPoint[0]) {
                return mid + roundValue / 2;
            } else {
                return mid - roundValue / 2;
            }
        }
        return endPoint[0];
    }

    // If the line is horizontal, roundedY0 and roundedY1 will be the same (the middle point)
    private float getRoundedY0() {
        // Flatter than 0.05 counts as horizontal and both y ends become their average; the initial
        // line, with slope 0, falls here.
        if(Math.abs(getSlope()) < 0.05f) {
            return (startPoint[1] + endPoint[1]) / 2;
        }

        if(isNearDiagonal()) {
            float roundValue = (Math.abs(endPoint[1] - startPoint[1]) + Math.abs(endPoint[0] - startPoint[0])) / 2f;
            float mid = (startPoint[1] + endPoint[1]) / 2;
            if (startPoint[1] < endPoint[1]) {
                return mid - roundValue / 2;
            } else {
                return mid + roundValue / 2;
            }
        }

        return startPoint[1];
    }

    /**
     * Mirrors getRoundedY0 with the signs swapped, keeping the raw start and end order.
     */
    private float getRoundedY1() {
        if(Math.abs(getSlope()) < 0.05f) {
            return (startPoint[1] + endPoint[1]) / 2;
        }

        if(isNearDiagonal()) {
            float roundValue = (Math.abs(endPoint[1] - startPoint[1]) + Math.abs(endPoint[0] - startPoint[0])) / 2f;
            float mid = (startPoint[1] + endPoint[1]) / 2;
            if (startPoint[1] < endPoint[1]) {
                return mid + roundValue / 2;
            } else {
                return mid - roundValue / 2;
            }
        }

        return endPoint[1];
    }

    /**
     * Draws the shadow square 36 units across, then the icon 24 units across, both centered on
     * (cx, cy); the int casts truncate toward zero, so a fractional center can shift a bound by a
     * pixel.
     */
    public final void drawHandle(Canvas canvas, Drawable icon, float cx, float cy) {
        float outerR = 18 * unitSize;
        handleBackground.setBounds(
                (int) (cx - outerR), (int) (cy - outerR),
                (int) (cx + outerR), (int) (cy + outerR)
        );
        handleBackground.draw(canvas);

        float innerR = 12 * unitSize;
        icon.setBounds(
                (int) (cx - innerR), (int) (cy - innerR),
                (int) (cx + innerR), (int) (cy + innerR)
        );
        icon.draw(canvas);
    }

    /**
     * Float division, so a vertical line gives ±Infinity and coincident points give NaN instead of
     * throwing; the threshold checks in the rounded getters depend on this.
     */
    public final float getSlope() {
        return (endPoint[1] - startPoint[1]) / (endPoint[0] - startPoint[0]);
    }

    /**
     * Tests a square, not a circle, of half-width 24 units around the handle center; a touch
     * exactly on the edge misses.
     */
    public final boolean isWithinHitArea(float hx, float hy, float tx, float ty) {
        float hitRadius = unitSize * 24;
        return Math.abs(tx - hx) < hitRadius && Math.abs(ty - hy) < hitRadius;
    }

    /**
     * Tests only the 0.33 handle, with the same Lerp.interpolate arguments as onDraw, so the hit
     * area matches where the arrow icon is drawn.
     */
    public final boolean isHandleHit(float x, float y) {
        // Calculate handle position between start and end
        float handleX = Lerp.interpolate(getRoundedX1(), getRoundedX0(), 0.33f, getRoundedX0());
        float handleY = Lerp.interpolate(getRoundedY1(), getRoundedY0(), 0.33f, getRoundedY0());
        return isWithinHitArea(handleX, handleY, x, y);
    }

    /**
     * Builds a new array on each call, holding the snapped ends rather than the raw points.
     */
    public float[][] getLine() {
        return new float[][]{
                {getRoundedX0(), getRoundedY0()},
                {getRoundedX1(), getRoundedY1()}
        };
    }

    /**
     * Redraws from the snapped coordinates each time, so a change to the raw points shows after
     * invalidate. Handles are painted in order: the 0.33 arrow, both ends, then the 0.66 move
     * handle last, so the move handle covers the others when they crowd together.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Update paint color
        if (duringDrawing) linePaint.setColor(selectedColor);
        else linePaint.setColor(unselectedColor);

        // Draw the line
        canvas.drawLine(getRoundedX0(), getRoundedY0(), getRoundedX1(), getRoundedY1(), linePaint);

        // Draw handles if not during drawing
        if (!duringDrawing) {
            // First handle (arrow icon)
            float cx1 = Lerp.interpolate(getRoundedX1(), getRoundedX0(), 0.33f, getRoundedX0());
            float cy1 = Lerp.interpolate(getRoundedY1(), getRoundedY0(), 0.33f, getRoundedY0());
            drawHandle(canvas, firstHandleIcon, cx1, cy1);

            // Edges handles (x icon)
            drawHandle(canvas, endpointIcon, getRoundedX0(), getRoundedY0());
            drawHandle(canvas, endpointIcon, getRoundedX1(), getRoundedY1());

            // Third handle (move icon)
            float cx2 = Lerp.interpolate(getRoundedX1(), getRoundedX0(), 0.66f, getRoundedX0());
            // Same arguments as the hit test in onTouchEvent that moves the whole line.
            float cy2 = Lerp.interpolate(getRoundedY1(), getRoundedY0(), 0.66f, getRoundedY0());
            drawHandle(canvas, thirdHandleIcon, cx2, cy2);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped because both ends would collapse to a single point. Example: 1000
        // by 600 gives a level line from (200, 300) to (800, 300).
        if (!this.initialized && w != ZERO && h != ZERO) {
            startPoint[0] = 0.2f * w;
            startPoint[1] = 0.5f * h;
            endPoint[0] = 0.8f * w;
            endPoint[1] = startPoint[1];

            // Hand the initial line to the listener's controller
            if (this.lineChangeListener != null) {
                float x0 = getRoundedX0();
                float y0 = getRoundedY0();
                float x1 = getRoundedX1();
                float y1 = getRoundedY1();
                // lineChangeListener must be a ControllerHolder whose target is a LineController,
                // or these casts throw ClassCastException; the controller receives the snapped
                // values.
                LineController controller = (LineController) ((ControllerHolder) this.lineChangeListener).target;
                controller.x0 = x0;
                controller.y0 = y0;
                controller.x1 = x1;
                controller.y1 = y1;
            }

            this.initialized = true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float tx = event.getX();
        float ty = event.getY();

        // Initialize touch tracker if it's a new touch
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with no tracker, which drops the tracker from the previous
            // gesture.
            this.touchTracker = null;
            float[] controlPoint = null;
            // Endpoints are tested at their snapped positions, the start first, so the start wins
            // when both are within reach; the tracker then gets the raw array.
            if (isWithinHitArea(getRoundedX0(), getRoundedY0(), tx, ty)) controlPoint = startPoint;
            else if (isWithinHitArea(getRoundedX1(), getRoundedY1(), tx, ty)) controlPoint = endPoint;

            // A touch on the 0.66 move handle gets a tracker over both points, and a touch on the
            // 0.33 handle is accepted with no tracker. Any other touch returns false, so this view
            // gets no further events of that gesture.
            if (controlPoint != null)
                this.touchTracker = new CurveTouchHandler(controlPoint);
            else if (isWithinHitArea(Lerp.interpolate(getRoundedX1(), getRoundedX0(), 0.66f, getRoundedX0()), Lerp.interpolate(getRoundedY1(), getRoundedY0(), 0.66f, getRoundedY0()), tx, ty))
                this.touchTracker = new CurveTouchHandler(startPoint, endPoint);
            else if (!isWithinHitArea(Lerp.interpolate(getRoundedX1(), getRoundedX0(), 0.33f, getRoundedX0()), Lerp.interpolate(getRoundedY1(), getRoundedY0(), 0.33f, getRoundedY0()), tx, ty))
                return false;
        }

        // Pass the event to the touch helper
        touchHelper.onTouch(tx, ty,  action);

        // Update the touch tracker with current touch events
        if(this.touchTracker != null) {
            this.touchTracker.onTouch(action, tx, ty);
            invalidate();

            // If touch ended, hand the final line to the listener's controller
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Only a gesture with a tracker reaches here, so a touch on the 0.33 handle never
                // updates the controller.
                if (this.lineChangeListener != null) {
                    float x0 = getRoundedX0();
                    float y0 = getRoundedY0();
                    float x1 = getRoundedX1();
                    float y1 = getRoundedY1();
                    LineController controller = (LineController) ((ControllerHolder) this.lineChangeListener).target;
                    controller.x0 = x0;
                    controller.y0 = y0;
                    controller.x1 = x1;
                    controller.y1 = y1;
                }
            }
        }
        // Returning true keeps the rest of an accepted gesture coming to this view.
        return true;
    }

    public void setOnLineChangeListener(LineChangeListener listener) {
        this.lineChangeListener = listener;
    }

    /**
     * Invalidates so the line color and the handle set switch at once.
     */
    public void setDuringDrawingEvent(boolean duringDrawing) {
        this.duringDrawing = duringDrawing;
        invalidate();
    }

    public void setOnCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    /**
     * Check if the slope is almost 1 or almost -1
     * @return true if the absolute slope lies between 0.95 and 1 / 0.95
     */
    public final boolean isNearDiagonal() {
        float slope = getSlope();
        return Math.abs(slope) > 0.95f && Math.abs(slope) < 1.0526316f;
    }
}
