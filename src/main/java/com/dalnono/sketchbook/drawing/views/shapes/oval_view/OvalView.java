/*
 * Shows one editable oval and surrounds it with five handles. The oval is stored in an OvalModel
 * holding a center, a top point and a right point, and the model reports the rotation and radii.
 * Every size change resets the model to a circle in the middle of the view. A touch that starts on
 * a handle creates one OvalHandle bound to the live model; later events of that gesture go to its
 * moveTo, and the view redraws from the model. After the reset and after each finished gesture, a
 * copy of the model goes to the controller behind ovalChangeListener.
 */
package com.dalnono.sketchbook.drawing.views.shapes.oval_view;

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

import geometry.OvalModel;

import app.view.support.TypedHolder;

import app.handlers.SwitchingListener;
import app.ui.callbacks.ControllerHolder;

import gestures.TouchHelper;

import shapehandles.CloseClickListener;

import ovalhandles.AxisHandle;
import ovalhandles.OvalChangeListener;
import ovalhandles.OvalHandle;
import ovalhandles.ResizeHandle;
import ovalhandles.RotationHandle;

public class OvalView extends View {
    public final float unitSize;
    public final Paint ovalPaint;
    public final Drawable topHandleIcon;
    public final Drawable rightHandleIcon;
    public final Drawable centerIcon;
    public final Drawable bottomHandleIcon;
    public final Drawable leftHandleIcon;
    public final Drawable handleBackground;
    public final int selectedColor, unselectedColor;

    // Model
    public final OvalModel oval = new OvalModel();
    public final TouchHelper touchHelper = new TouchHelper(new SwitchingListener(this, 18));

    // Touch-related fields
    public OvalHandle activeHandle;

    // Listeners
    public OvalChangeListener ovalChangeListener;
    public CloseClickListener closeClickListener;

    // Drawing state
    public boolean duringDrawing;

    public static final int ZERO = 0;
    public OvalView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        // Resources
        Resources res = getResources();
        unitSize = res.getDimension(R.dimen.unit_size);
        Resources.Theme theme = getContext().getTheme();

        // Icons
        int white = res.getColor(R.color.white, theme);
        topHandleIcon = res.getDrawable(R.drawable.ic_rotate, theme);
        topHandleIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        rightHandleIcon = res.getDrawable(R.drawable.ic_resize, theme);
        rightHandleIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        centerIcon = res.getDrawable(R.drawable.ic_move, theme);
        centerIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        bottomHandleIcon = res.getDrawable(R.drawable.ic_double_arrow, theme);
        bottomHandleIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        leftHandleIcon = res.getDrawable(R.drawable.ic_3d_rotation, theme);
        leftHandleIcon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);

        handleBackground = res.getDrawable(R.drawable.crop_frame_shadow, theme);

        // Paints
        ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        ovalPaint.setStyle(Paint.Style.STROKE);
        ovalPaint.setStrokeWidth(res.getDimension(R.dimen.ten_units_size));

        // Colors
        selectedColor = res.getColor(R.color.chosen_color, theme);
        unselectedColor = res.getColor(R.color.options_background, theme);
    }

    /**
     * Helper method to draw a handle
     * @param rotateWithOval whether to rotate the icon with the oval
     */
    public final void drawHandle(Canvas canvas, Drawable icon, float cx, float cy, boolean rotateWithOval) {
        // Same sizes as the line handles: a shadow 36 units across under an icon 24 units across.
        float outerR = 18 * unitSize;
        handleBackground.setBounds(
                (int) (cx - outerR), (int) (cy - outerR),
                (int) (cx + outerR), (int) (cy + outerR)
        );
        handleBackground.draw(canvas);

        // The rotation, converted from the model's radians, turns only the icon about its own
        // center; save and restore keep it from affecting the handles drawn after it.
        canvas.save();
        if(rotateWithOval) canvas.rotate((float) Math.toDegrees(this.oval.getRotation()), cx, cy);
        float innerR = 12 * unitSize;
        icon.setBounds(
                (int) (cx - innerR), (int) (cy - innerR),
                (int) (cx + innerR), (int) (cy + innerR)
        );
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * Handle positions come from the model at the given angle with an offset of 24 units. onDraw
     * and onTouchEvent pass the same angles, so the drawn and tested positions agree.
     */
    public final float getHandleX(double angle) {
        float offset = unitSize * 24;
        return this.oval.getPointX(angle, offset);
    }

    public final float getHandleY(double angle) {
        float offset = unitSize * 24;
        return this.oval.getPointY(angle, offset);
    }

    /**
     * Square test of half-width 24 units; a touch exactly on the edge misses.
     */
    public final boolean isWithinHitArea(float hx, float hy, float tx, float ty) {
        float hitRadius = unitSize * 24;
        return Math.abs(tx - hx) < hitRadius && Math.abs(ty - hy) < hitRadius;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Update paint color
        if (duringDrawing) ovalPaint.setColor(selectedColor);
        else ovalPaint.setColor(unselectedColor);

        // Draw the oval
        canvas.save();

        float cx = oval.centerX;
        float cy = oval.centerY;
        // Rotating the canvas about the center makes the axis-aligned drawOval with radii radX and
        // radY come out tilted. Restore comes before the handles, which are placed from model
        // coordinates and rotated only inside drawHandle.
        canvas.rotate((float) Math.toDegrees(this.oval.getRotation()), this.oval.centerX, this.oval.centerY);
        float radX = this.oval.getRadiusX();
        float radY = this.oval.getRadiusY();
        canvas.drawOval(cx - radX, cy - radY, cx + radX, cy + radY, ovalPaint);

        canvas.restore();

        // Draw handles if not during drawing
        if (!duringDrawing) {
            // The top and right icons turn with the oval; the center, left and bottom icons stay
            // upright.
            float cx1 = getHandleX(3 * Math.PI / 2);
            float cy1 = getHandleY(3 * Math.PI / 2);
            drawHandle(canvas, topHandleIcon, cx1, cy1, true);

            // Right handle
            cx1 = getHandleX(0);
            cy1 = getHandleY(0);
            drawHandle(canvas, rightHandleIcon, cx1, cy1, true);

            // center icon
            drawHandle(canvas, centerIcon, this.oval.centerX, this.oval.centerY, false);

            // Left handle
            cx1 = getHandleX(Math.PI);
            cy1 = getHandleY(Math.PI);
            drawHandle(canvas, leftHandleIcon, cx1, cy1, false);

            // Bottom handle
            cx1 = getHandleX(Math.PI / 2);
            cy1 = getHandleY(Math.PI / 2);
            drawHandle(canvas, bottomHandleIcon, cx1, cy1, false);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Initialize oval
        float radius = Math.min(w, h) * 0.25f;
        // w / 2 is integer division before widening, so an odd width such as 801 puts the center
        // at 400, not 400.5.
        float centerX = w / 2;
        float centerY = h / 2;

        // Center, top point and right point of the oval
        this.oval.centerX = centerX;
        this.oval.centerY = centerY;
        this.oval.topX = centerX;
        this.oval.topY = centerY - radius;
        this.oval.rightX = centerX + radius;
        this.oval.rightY = centerY;

        // Hand a copy of the initial oval to the listener's controller
        if (this.ovalChangeListener != null) {
            // The controller gets a new OvalModel built from this one, not the live model the
            // handles keep editing. The listener must be a ControllerHolder targeting a
            // TypedHolder of kind 10, or the casts throw.
            OvalModel copy = new OvalModel(this.oval);
            ((TypedHolder) ((ControllerHolder) this.ovalChangeListener).target).setSecondary(copy);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float tx = event.getX();
        float ty = event.getY();

        // Initialize touch tracker if it's a new touch
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with no handle. The hit tests run top, right, center, left,
            // bottom, and the first hit wins.
            this.activeHandle = null;

            // Calculate handle positions
            float cx, cy;

            // Top handle - for rotation
            cx = getHandleX(3 * Math.PI / 2);
            cy = getHandleY(3 * Math.PI / 2);

            if (isWithinHitArea(cx, cy, tx, ty)) {
                // Half the larger view dimension is passed to RotationHandle; for 800 by 600 that
                // is 400.
                float diag = (float) Math.max(getWidth(), getHeight()) / 2;
                this.activeHandle = new RotationHandle(this.oval, this.unitSize * 24, diag);
            }

            // Right handle - for axis resizing
            else if (isWithinHitArea(getHandleX(0), getHandleY(0), tx, ty))
                this.activeHandle = new ResizeHandle(this.oval, this.unitSize * 24, 0);

            // Center handle - for position
            else if (isWithinHitArea(this.oval.centerX, this.oval.centerY, tx, ty))
                this.activeHandle = new AxisHandle(this.oval, 0);

            // Left handle
            else if (isWithinHitArea(getHandleX(Math.PI), getHandleY(Math.PI), tx, ty))
                this.activeHandle = new AxisHandle(this.oval, 1);

            // Bottom handle - for resizing the other axis; a miss everywhere ignores the touch
            else if (isWithinHitArea(getHandleX(Math.PI / 2), getHandleY(Math.PI / 2), tx, ty))
                this.activeHandle = new ResizeHandle(this.oval, this.unitSize * 24, 1);
            else
                return false;
        }

        // Pass the event to the touch helper
        this.touchHelper.onTouch(tx, ty,  action);

        if(this.activeHandle != null) {
            // The down event only records the starting touch point on the handle; the events after
            // it go to moveTo.
            if (action == MotionEvent.ACTION_DOWN) {
                this.activeHandle.lastX = tx;
                this.activeHandle.lastY = ty;
            } else
                this.activeHandle.moveTo(tx, ty);

            // Mark for redraw
            invalidate();

            // If touch ended, hand a copy of the oval to the listener's controller
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (this.ovalChangeListener != null) {
                    // Each finished gesture sends a new copy, under the same cast requirements as
                    // in onSizeChanged.
                    OvalModel copy = new OvalModel(this.oval);
                    ((TypedHolder) ((ControllerHolder) this.ovalChangeListener).target).setSecondary(copy);
                }
            }
        }
        // Returning true keeps the rest of an accepted gesture coming to this view.
        return true;
    }

    public void setOnOvalChangeListener(OvalChangeListener l) {
        this.ovalChangeListener = l;
    }

    /**
     * Invalidates so the oval color and the handles switch at once.
     */
    public void setDuringDrawingEvent(boolean duringDrawing) {
        this.duringDrawing = duringDrawing;
        invalidate();
    }

    public void setOnCloseClickListener(CloseClickListener l) {
        this.closeClickListener = l;
    }
}
