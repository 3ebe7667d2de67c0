/*
 * Fills the view with a disc whose sweep gradient runs once round through GestureHandler.HUES; the
 * shader is rebuilt on each size change because its centre depends on the view size.
 */
package com.dalnono.sketchbook.drawing.color_picker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import picker.GestureHandler;

/**
 * The toolbar's swatch for a multi-colour stamp: a disc sweeping through the stamp's hues.
 */
public class MultiColorStampView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiColorStampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] hues = GestureHandler.HUES;
        // One slot longer than the hues, so three hues A, B, C become A, B, C, A.
        int[] colors = new int[hues.length + 1];
        System.arraycopy(hues, 0, colors, 0, hues.length);
        // The sweep closes on its first colour.
        colors[hues.length] = hues[0];
        // Null positions spread the colours evenly over the full turn.
        paint.setShader(new SweepGradient(w / 2f, h / 2f, colors, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side as radius makes the disc touch the nearer edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
