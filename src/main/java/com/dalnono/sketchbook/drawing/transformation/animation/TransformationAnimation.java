package com.dalnono.sketchbook.drawing.transformation.animation;

import android.animation.FloatArrayEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;

import androidx.annotation.Keep;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.handlers.SwitchingListener;

import transform.DrawingContext;

import app.drawing.ui.ResultHandler;
import app.drawing.ui.ViewRef;

/**
 * Creates an animation that transforms the drawing from its current state to the state given by
 * the target scaling and the target and pivot positions; the rotation animates to 0 or 360.
 */
public class TransformationAnimation {
    public final DrawingContext transformState;

    public final int targetX;
    public final int targetY;

    public final int pivotX;
    public final int pivotY;

    public final ResultHandler host;

    public TransformationAnimation(DrawingContext transformState, int targetX, int targetY, int pivotX, int pivotY, SwitchingListener switchingListener, ResultHandler host) {
        this.transformState = transformState;
        this.targetX = targetX;
        this.targetY = targetY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.host = host;
    }

    public final ObjectAnimator createAnimator(float targetScaling) {

        // FloatArrayEvaluator returns this same 5-slot array for every frame, so
        // setTransformationValues must not keep a reference to the array it receives.
        TypeEvaluator<float[]> typeEvaluator = new FloatArrayEvaluator(new float[5]);

        // Start values are read after normalize(), like the end rotation, so both lie in the same
        // turn and the drawing turns the short way.
        transformState.normalize();
        float[] startValues = new float[5];
        transformState.getValues(startValues);

        // Slots must match the layout used by getValues/setValues: x translation, y translation,
        // two scale values, rotation. A rotation below 180 ends at 0, otherwise at 360, e.g. 300
        // turns by 60 degrees up to 360.
        float[] endValues = new float[]{
                DrawingContext.computeTranslation(targetScaling, targetX, pivotX),
                DrawingContext.computeTranslation(targetScaling, targetY, pivotY),
                targetScaling,
                targetScaling,
                transformState.rotation <180 ? 0 : 360
        };

        // The property name is resolved by reflection to setTransformationValues, so both must be
        // renamed together.
        return ObjectAnimator.ofObject(
                this,
                "transformationValues",
                typeEvaluator,
                startValues,
                endValues);
    }

    @Keep
    public void setTransformationValues(float[] values){

        transformState.setValues(values);
        //Redraw the drawing view
        ViewRef drawingHost = host.host.view;
        if (drawingHost != null)
            ((DrawingActivity)drawingHost).drawingView.invalidate();
    }
}
