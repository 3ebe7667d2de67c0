/*
 * Paints a rounded swatch that compares two colours. A border-coloured rounded box covers the
 * whole view, and everything drawn after it is clipped to a slightly inset rounded rectangle. The
 * new colour fills that area and, once an old colour is set, the upper-left triangle shows it.
 * onSizeChanged builds the triangle and clip shapes that onDraw reuses, so drawing relies on a
 * size having been assigned first.
 */
package com.dalnono.sketchbook.drawing.color_picker.views;

import app.drawing.brush.MaskPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalnono.sketchbook.R;

public class OldNewColorView extends View {
    public final MaskPaint borderPaint;
    public final Path clipPath = new Path();
    public int newColor = Color.BLACK;
    public Paint oldColorPaint;
    public Path cornerPath;
    public float cornerRadius;

    public OldNewColorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        borderPaint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setColor(getResources().getColor(R.color.borderColor, null));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The border shows only in the thin band left between this full rectangle and the inset
        // clip path applied next.
        canvas.drawRoundRect(0, 0, w, h, cornerRadius, cornerRadius, borderPaint);

        canvas.clipPath(clipPath);

        canvas.drawColor(newColor);
        if (oldColorPaint != null)
            canvas.drawPath(cornerPath, oldColorPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float borderSize = getResources().getDimension(R.dimen.dp_01);
        // The inset is half of dp_01 but never less than one pixel; with dp_01 at 3 px it is 1.5
        // px, and with dp_01 at 1 px it is raised from 0.5 to 1.
        float border = Math.max(borderSize / 2, 1);

        cornerPath = new Path();
        cornerPath.moveTo(border, border);
        cornerPath.lineTo(border, h - border);
        cornerPath.lineTo(w - border, border);
        cornerPath.lineTo(border, border);

        cornerRadius = 12 * getResources().getDimension(R.dimen.dp_01);
        clipPath.reset();
        clipPath.addRoundRect(border, border, w - border, h - border, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void setNewColor(int color) {
        newColor = color;
        invalidate();
    }

    public void setOldColor(int color) {
        oldColorPaint = new Paint();
        oldColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        oldColorPaint.setColor(color);
        invalidate();
    }
}
