/*
 * Draws a color picker made of a crosshair, a dot filled with the color sampled under the
 * crosshair center, and a ring whose upper half shows that sampled color and whose lower half
 * shows selectionColor. The drawn center is always position plus touchOffset. Touches move
 * position (and on down also set the offset), and each change invalidates so onDraw samples
 * pixelColorGetter again. On lift, the color at that center goes to ColorPrefs and to the
 * fragment's listener, the fragment exits, pickListener is cleared and the view fades out.
 * pixelColorGetter must be set before the first draw, because onDraw calls it directly.
 */
package com.dalnono.sketchbook.drawing.views;

import app.animation.AnimatorEndListener;

import prefs.ColorPrefs;

import drawing.pixelpicker.PixelSampler;
import drawing.pixelpicker.PixelSelectorFragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mathutil.GeometryUtils;

public class PixelSelectorView extends View {

    public final float dotRadius;
    public final float ringRadius;
    public final float thickStrokeWidth;
    public final float thinStrokeWidth;
    public final Paint paint;
    public final float[] position = new float[]{0, 0};
    /**
     * Added to position to get the drawn center, so the sampled point can sit away from the finger
     * instead of under it.
     */
    public final float[] touchOffset = new float[]{0, 0};
    public PixelSampler pixelColorGetter;
    public PixelSelectorFragment pickListener;
    /**
     * Color of the lower half of the ring, drawn over the sampled color.
     */
    public int selectionColor;

    public PixelSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Every size below is a dp value times density, e.g. at density 2 the ring radius is 140px
        // and the thick stroke 32px.
        final float dpScale = context.getResources().getDisplayMetrics().density;
        thinStrokeWidth = 4.f * dpScale; // 4dp
        thickStrokeWidth = 16.f * dpScale; // 16dp
        dotRadius = 8f * dpScale;
        ringRadius = 70f * dpScale;


        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeWidth(thickStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPixelColorGetter(PixelSampler pixelColorGetter) {
        this.pixelColorGetter = pixelColorGetter;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float currentCircleX = position[0] + touchOffset[0];
        final float currentCircleY = position[1] + touchOffset[1];

        paint.setStyle(Paint.Style.STROKE);
        //draw the intersection in black
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(thinStrokeWidth);
        // Each line is shortened by half the thick stroke at both ends so it stops at the ring's
        // inner edge, e.g. ring 140 and thick 32 give a half-length of 124.
        canvas.drawLine(currentCircleX - ringRadius + thickStrokeWidth / 2, currentCircleY, currentCircleX + ringRadius - thickStrokeWidth / 2, currentCircleY, paint);
        canvas.drawLine(currentCircleX, currentCircleY - ringRadius + thickStrokeWidth / 2, currentCircleX, currentCircleY + ringRadius - thickStrokeWidth / 2, paint);

        //draw the dot
        int pixelColor = pixelColorGetter.getColor(currentCircleX, currentCircleY);
        paint.setColor(pixelColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(currentCircleX, currentCircleY, dotRadius, paint);

        //draw the ring in the pixel color, then its lower half in the selection color
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickStrokeWidth);
        // Paint still holds the sampled color here, so the whole ring first takes that color.
        canvas.drawCircle(currentCircleX, currentCircleY, ringRadius, paint);
        paint.setColor(selectionColor);
        canvas.save();
        // Clipping to the area below the center makes this second pass recolor only the lower half
        // of the ring.
        canvas.clipRect(0, currentCircleY, getWidth(), getHeight());
        canvas.drawCircle(currentCircleX, currentCircleY, ringRadius, paint);
        // Restoring removes the clip so the black ring below is drawn whole.
        canvas.restore();
        //draw a black ring
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(thinStrokeWidth);

        //  In order to have the ring stroke inside the selection ring I have to remove the half the thick-thickW
        //and then add half the thinWidth
        canvas.drawCircle(currentCircleX, currentCircleY, ringRadius - (thickStrokeWidth - thinStrokeWidth) / 2, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the selector whenever the size changes, using integer division, e.g. width 101
        // gives 50.
        position[0] = w / 2;
        position[1] = h / 2;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // With no listener, events are consumed without moving anything.
        if(pickListener == null){
            return true;
        }
        final float touchX = event.getX();
        final float touchY = event.getY();

        final int event_action = event.getActionMasked();

        switch (event_action) {
            case MotionEvent.ACTION_DOWN:
                float px = position[0];
                float py = position[1];

                float distance = GeometryUtils.distance(touchX, touchY, px, py);

                // A touch inside the ring keeps the center where it is and stores the
                // finger-to-center offset, so dragging moves it without a jump.
                if (distance <= ringRadius) {
                    //The thumb is still in action to adjust
                    touchOffset[0] = px - touchX;
                    touchOffset[1] = py - touchY;
                } else {
                    // Jump the position to where the finger is touching
                    px = touchX;
                    py = touchY;
                    position[0] = px;
                    position[1] = py;// set new position
                    // Then set the offset to go that <0,-1> direction
                    touchOffset[0] = 0f;
                    // The center goes under the finger, but the drawn center is placed one ring
                    // radius above it so the finger does not hide it.
                    touchOffset[1] = -ringRadius;
                }

                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only position follows the finger, so the offset set on down is kept through the
                // drag.
                px = touchX;
                py = touchY;
                position[0] = px;
                position[1] = py;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                PixelSelectorFragment fragment = pickListener;
                // The color is sampled at the finger plus offset, the point the drawn center
                // tracks.
                int pickedColor = fragment.pickerState.getColor(touchX + touchOffset[0], touchY + touchOffset[1]);
                ColorPrefs.getInstance().setSelectedColor(pickedColor);
                fragment.listener.onColorChanged(pickedColor);
                // The panel closes, and clearing the listener means this view picks only once.
                fragment.exit(null);
                pickListener = null;
                ObjectAnimator animator = ObjectAnimator.ofFloat(this,"alpha",1f,0f);
                animator.addListener(new AnimatorEndListener(this, 11));
                animator.start();
                return true;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Cancel and any other actions fall through to the default View handling.
        return super.onTouchEvent(event);
    }
}
