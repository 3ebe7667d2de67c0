/*
 * Shows a selection as translucent shapes with a dashed black outline, and passes touches on to a
 * touch handler. applyShape rebuilds both paths and requests a redraw. onDraw fills and then
 * strokes the selection path in blue and the outline path in red. Both fills share fillPaint, so
 * its colour is set again before each fill.
 */
package com.dalnono.sketchbook.drawing.selection_tool;

import app.drawing.brush.MaskPaint;

import web.css.CssParser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnono.sketchbook.R;

import app.selection.SelectionTouchHandler;

public class SelectionView extends View {
    public final Path selectionPath = new Path();
    public final Path outlinePath = new Path();
    public final MaskPaint fillPaint;
    public final MaskPaint strokePaint;
    public SelectionTouchHandler touchHandler;

    public SelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        fillPaint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);

        Resources res = getResources();
        // Dashes and stroke width grow with the drawing_controller_width dimension: a dimension of
        // 2 gives dashes of 16, gaps of 10 and a stroke width of 6.
        float scale = res.getDimension(R.dimen.drawing_controller_width);
        PathEffect pathEffect = new DashPathEffect(new float[]{8 * scale, 5 * scale}, 0);
        strokePaint.setStrokeWidth(3 * scale);
        strokePaint.setPathEffect(pathEffect);
    }

    public final void applyShape(@NonNull CssParser shape, @Nullable Path outlinePath) {
        selectionPath.reset();
        // The shape is fitted to the view's current size, so before layout both the width and the
        // height passed in are 0.
        shape.clipToRect(getWidth(),getHeight(),selectionPath);
        if (outlinePath == null){
            this.outlinePath.reset();
        }else {
            this.outlinePath.set(outlinePath);
            // The copy is closed so the dashed stroke joins the outline's last point back to its
            // start; a null outline leaves an empty path that draws nothing.
            this.outlinePath.close();
        }

        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillPaint.setColor(0x702196F3);
        canvas.drawPath(selectionPath, fillPaint);
        canvas.drawPath(selectionPath, strokePaint);
        fillPaint.setColor(0x70F44336);
        canvas.drawPath(outlinePath, fillPaint);
        canvas.drawPath(outlinePath, strokePaint);
    }

    public void setTouchHandler(SelectionTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Without a handler the touch is not consumed and goes on to the views underneath.
        if (touchHandler == null)
            return false;

        touchHandler.onTouch(event);
        return true;
    }


}
