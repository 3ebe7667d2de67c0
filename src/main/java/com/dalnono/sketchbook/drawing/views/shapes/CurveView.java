/*
 * Shows one editable quadratic Bezier curve with five handles: start, middle (t = 0.5), end, and
 * two points on the curve between each end and the middle. On touch down, the handle under the
 * finger is chosen: the end and middle points are wrapped in CurvePointTouch, the other two in
 * ControlPointDrag, and either one goes inside a CurveTouchHandler that then receives each event
 * of the gesture. When a drag ends or is cancelled, a copy of the curve is stored in the secondary
 * field of the change listener's target. While duringDrawing is set, only the curve is drawn, in
 * the selected color, with no handles.
 */
package com.dalnono.sketchbook.drawing.views.shapes;

import gestures.TouchHelper;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnono.sketchbook.R;

import curves.BezierCurve;

import ui.view.tree.ViewHelper;

import shapehandles.CloseClickListener;
import editing.ControlPointDrag;
import editing.CurveChangeListener;
import editing.CurvePointTouch;
import shapehandles.CurveTouchHandler;

import app.drawing.brush.MaskPaint;

import app.ui.callbacks.ControllerHolder;

import app.handlers.SwitchingListener;

public class CurveView extends View {
    public static final int DEFAULT_FLAGS = 0;
    public final MaskPaint paint;
    public final TouchHelper gestureTracker = new TouchHelper(new SwitchingListener(this, 14));
    public final Path curvePath = new Path();
    /**
     * All zeros until the first non-zero size sets a starting curve in onSizeChanged.
     */
    public final BezierCurve curve = new BezierCurve(0,0,0,0,0,0);
    public final Drawable handleDrawable;
    public final Drawable controlHandleDrawable;
    public final Drawable secondControlHandleDrawable;
    public final Drawable endPointBackgroundDrawable;
    public final float handleSize;
    public final int selectedColor;
    public final int unselectedColor;
    public CurveTouchHandler dragHandler;
    public CurveChangeListener curveChangeListener;
    public boolean duringDrawing;
    public CloseClickListener closeClickListener;
    /**
     * Stops later size changes from overwriting a curve the user has already edited.
     */
    public boolean curveInitialized = false; //TODO: put in state bundle instead


    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        paint.setStyle(Paint.Style.STROKE);

        final Resources resources = getResources();
        Resources.Theme theme = getContext().getTheme();
        final int iconColor = resources.getColor(R.color.colorOnPrimary, theme);

        handleDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_vec_handle, theme);
        handleDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        controlHandleDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_vec_handle_circle,theme);
        controlHandleDrawable.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);

        secondControlHandleDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_vec_handle_triangle,theme);
        secondControlHandleDrawable.setColorFilter(iconColor,PorterDuff.Mode.SRC_ATOP);

        endPointBackgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.circle,theme);



        handleSize = resources.getDimension(R.dimen.handle_size);

        selectedColor = resources.getColor(R.color.curve_selected_color,theme);
        unselectedColor = resources.getColor(R.color.curve_normal_color,theme);

        paint.setStrokeWidth(getResources().getDimension(R.dimen.curve_stroke_width));
    }


    public final void drawHandle(Canvas canvas, Drawable drawable, float middleCurvePointX, float middleCurvePointY) {
        // The background is 18 handleSizes on each side of the point and the icon 12, e.g.
        // handleSize 2 gives a 72px circle behind a 48px icon.
        float bgSize = handleSize * 18;
        final int bgL = (int) (middleCurvePointX - bgSize);
        final int bgT = (int) (middleCurvePointY - bgSize);
        final int bgR = (int) (middleCurvePointX + bgSize);
        final int bgB = (int) (middleCurvePointY + bgSize);
        endPointBackgroundDrawable.setBounds(bgL,bgT,bgR,bgB);
        endPointBackgroundDrawable.draw(canvas);

        float size = handleSize * 12;
        final int l = (int) (middleCurvePointX - size);
        final int t = (int) (middleCurvePointY - size);
        final int r = (int) (middleCurvePointX + size);
        final int b = (int) (middleCurvePointY + size);
        drawable.setBounds(l, t, r, b);
        drawable.draw(canvas);
    }

    private float getMiddleCurvePointX() {
        return curve.getX(0.5f);
    }

    private float getMiddleCurvePointY() {
        return curve.getY(0.5f);
    }

    public final float getControlPoint1X() {
        // Starts at the midpoint of the chord from the start to the middle handle, which is
        // usually off the curve, then snaps to the nearest curve point.
        final float cpX = (curve.startX + getMiddleCurvePointX()) / 2;
        final float cpY = (curve.startY + getMiddleCurvePointY()) / 2;
        // Third argument to findClosestT, which shrinks as the curve gets longer, e.g. a length of
        // 300 gives 1/450.
        final float fnT = 1 / (1.5f * curve.length(0, 1));
        return curve.getX(curve.findClosestT(cpX, cpY, fnT));
    }

    public final float getControlPoint1Y() {
        final float cpX = (curve.startX + getMiddleCurvePointX()) / 2;
        final float cpY = (curve.startY + getMiddleCurvePointY()) / 2;
        final float fnT = 1 / (1.5f * curve.length(0, 1));
        return curve.getY(curve.findClosestT(cpX, cpY, fnT));
    }

    public final float getControlPoint2X() {
        // Same projection as the first control handle, but measured from the end point instead of
        // the start.
        final float cpX = (curve.endX + getMiddleCurvePointX()) / 2;
        final float cpY = (curve.endY + getMiddleCurvePointY()) / 2;
        final float fnT = 1 / (1.5f * curve.length(0, 1));
        return curve.getX(curve.findClosestT(cpX, cpY, fnT));
    }

    public final float getControlPoint2Y() {
        final float cpX = (curve.endX + getMiddleCurvePointX()) / 2;
        final float cpY = (curve.endY + getMiddleCurvePointY()) / 2;
        final float fnT = 1 / (1.5f * curve.length(0, 1));
        return curve.getY(curve.findClosestT(cpX, cpY, fnT));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(duringDrawing){
            paint.setColor(selectedColor);
        }else{
            paint.setColor(unselectedColor);
        }

        curvePath.reset();

        curvePath.moveTo(curve.startX, curve.startY);
        // Drawn from the true quadratic control point, which has no handle of its own; the two
        // control handles are points on the curve.
        curvePath.quadTo(curve.controlX,curve.controlY,curve.endX,curve.endY);
        canvas.drawPath(curvePath, paint);
        // While drawing, the handles are left out so only the colored curve shows.
        if(duringDrawing) return;

        /*
         * Draw the start point
         * Draw the middle point
         * Draw the end point
         * Draw the first control point . Circle
         * Draw the second control point. Triangle
         * */
        drawHandle(canvas, handleDrawable,curve.startX,curve.startY);
        drawHandle(canvas, handleDrawable,getMiddleCurvePointX(),getMiddleCurvePointY());
        drawHandle(canvas, handleDrawable,curve.endX,curve.endY);

        float controlPoint1X = getControlPoint1X();
        float controlPoint1Y = getControlPoint1Y();
        drawHandle(canvas,controlHandleDrawable,controlPoint1X,controlPoint1Y);

        float controlPoint2X = getControlPoint2X();
        float controlPoint2Y = getControlPoint2Y();
        drawHandle(canvas,secondControlHandleDrawable,controlPoint2X,controlPoint2Y);

    }


    public BezierCurve getCurve() {
        return new BezierCurve(curve);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs only for the first non-zero size, e.g. 1000 by 2000 gives start (300, 1200),
        // control (500, 800) and end (700, 1200).
        if(!curveInitialized && w != 0 && h != 0){
            curve.startX = w * 0.3f;
            curve.startY = h * 0.6f;
            curve.controlX = w * 0.5f;
            curve.controlY = h * 0.4f;
            curve.endX = w * 0.7f;
            curve.endY = h * 0.6f;
            curveInitialized = true;
            // The listener must be a ControllerHolder whose target is a ViewHelper, or the casts
            // throw ClassCastException.
            if(curveChangeListener != null){
                ((ViewHelper) ((ControllerHolder) curveChangeListener).target).secondary = getCurve();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        float x = event.getX();
        float y = event.getY();

        if(action == MotionEvent.ACTION_DOWN){
            // point index: 0 start, 1 middle, 2 end
            CurvePointTouch curvePointTouch = isNear(curve.startX, curve.startY, x, y) ? new CurvePointTouch(this,curve.startX, curve.startY, 0) : null;
            if (isNear(curve.endX, curve.endY, x, y)) {
                curvePointTouch = new CurvePointTouch(this,curve.endX, curve.endY, 2);
            }
            if (isNear(getMiddleCurvePointX(), getMiddleCurvePointY(), x, y)) {
                curvePointTouch = new CurvePointTouch(this,getMiddleCurvePointX(), getMiddleCurvePointY(), 1);
            }

            dragHandler = curvePointTouch != null ? new CurveTouchHandler(curvePointTouch) : null;

            if (dragHandler == null) {
                // The second control handle is tested before the first, so it wins when both are
                // near.
                if(isNear(getControlPoint2X(),getControlPoint2Y(),x,y)){
                    // A copy of the curve as it was when the drag started is handed to the drag.
                    BezierCurve fromCurve = new BezierCurve(curve);
                    dragHandler = new CurveTouchHandler(new ControlPointDrag(this, fromCurve, getControlPoint2X(), getControlPoint2Y()));
                }else if(!isNear(getControlPoint1X(),getControlPoint1Y(),x,y)){
                    // Returning false on a down that hits no handle means the rest of that gesture
                    // is not delivered to this view.
                    return false;
                }else{
                    BezierCurve fromCurve = new BezierCurve(curve);
                    dragHandler = new CurveTouchHandler(new ControlPointDrag(this, fromCurve, getControlPoint1X(), getControlPoint1Y()));
                }
            }
        }
        // gestureTracker receives every event that reaches this point, whether or not a handle is
        // being dragged.
        gestureTracker.onTouch(x, y, action);
        if (dragHandler != null) {
            dragHandler.onTouch(action,x,y);
            invalidate(); //TODO: invalidate only the visited area, not the whole screen.

            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                if(curveChangeListener != null){
                    // A fresh copy, so later edits to curve do not change the stored result.
                    BezierCurve fromCurve = new BezierCurve(curve);
                    ((ViewHelper) ((ControllerHolder) curveChangeListener).target).secondary = fromCurve;
                }
            }
        }

        return true;
    }

    public final boolean isNear(float x1,float y1,float x2,float y2){
        // Near means inside a square of half-side 24 handleSizes, e.g. handleSize 2 allows up to
        // 47.99px on each axis.
        return Math.abs(x2 - x1) < handleSize * 24 && Math.abs(y2 - y1) < handleSize * 24  ;
    }


    /**
     * Switches between curve-only drawing in selectedColor and the full view with handles, then
     * redraws.
     */
    public void setDuringDrawingEvent(boolean paintingEvent) {
        this.duringDrawing = paintingEvent;
        invalidate(); // TODO: only invalidate that rectangle
    }

    public void setOnCurveChangeListener(CurveChangeListener curveChangeListener) {
        this.curveChangeListener = curveChangeListener;
    }

    public void setOnCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }
}
