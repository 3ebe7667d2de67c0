/*
 * Gives touch input to gestureHandler in canvas coordinates rather than screen coordinates, then
 * notifies touchListener, and draws the optional painter layer. When a transformer is set, each
 * event is mapped through the inverse of the translation, rotation and scale held in
 * transformer.state. gestureHandler and touchListener are called without a null check, so both
 * must be set before the first touch.
 */
package com.dalnono.sketchbook.drawing.views;

import gestures.GestureHandler;

import app.drawing.CanvasLayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.transform.MatrixMapper;

import state.TransformState;

import listeners.TouchListener;

public class TransformationHandlerView extends View {

    public MatrixMapper transformer;
    public TouchListener touchListener;
    public GestureHandler gestureHandler;
    public CanvasLayer painter;

    public TransformationHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void setPainter(CanvasLayer painter) {
        this.painter = painter;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(painter != null){
            painter.draw(canvas);
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setTransformer(MatrixMapper transformer) {
        this.transformer = transformer;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(transformer != null){
            Matrix matrix = transformer.matrix;
            // The matrix is rebuilt from the current state on each event; without the reset, the
            // inverses of earlier events would pile up.
            matrix.reset();
            TransformState parameter = transformer.state;

            /**
             * -Screen-       -Out-
             *     *             *
             *    /             /
             *   /  *         *  \
             *  /    \         \  \
             * /   ___\_        \  \
             * *   \ *__\  ==>    *
             *
             * so first i translate the canvas to origin
             * then i inverse the rotation which would now be correct.
             * */

            matrix.preTranslate(-parameter.getTranslationX(),-parameter.getTranslationY());

            // The steps run translate, then rotate, then scale, the reverse order of the forward
            // transform.
            matrix.postRotate(-parameter.getRotation());
            matrix.postScale(1 / parameter.getScaleX(), 1 / parameter.getScaleY());

            // The event is changed in place, so gestureHandler receives the mapped coordinates.
            event.transform(matrix);
        }

        gestureHandler.handleEvent(event);
        touchListener.onTouch();
        return true;
    }
}
