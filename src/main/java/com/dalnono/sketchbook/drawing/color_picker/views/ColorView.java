/*
 * Draws a swatch disc in the stored colour with a grey outline; setColor keeps the colour and
 * invalidates so the next onDraw repaints it.
 */
package com.dalnono.sketchbook.drawing.color_picker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round swatch of one colour with a thin grey rim.
 */
public class ColorView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int color = Color.BLACK;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.GRAY);
        // The rim is one density-independent pixel wide, e.g. 3 physical pixels at density 3.
        rimPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is cut by the rim width so the centred stroke stays inside the view: a 48x40
        // view at density 2 gives 20 - 2 = 18.
        float radius = Math.min(getWidth(), getHeight()) / 2f - rimPaint.getStrokeWidth();
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // The rim goes on after the fill so it covers the fill's soft edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, rimPaint);
    }
}
