/*
 * Holds a layer transform in five public fields and exposes them through the TransformState
 * getters and setters, so TransformationState can change it by gestures while PointMapper reads
 * the same instance to map view points to the canvas.
 */
package transform;

import state.TransformState;

/**
 * The 5-float transform of an image or text layer: translation, scale and rotation in degrees.
 */
public final class DrawingContext implements TransformState {
    public float translateX;
    public float translateY;
    /**
     * Scales start at 1 so a new context is the identity transform; a zero scale would shrink
     * everything to a point.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;

    public DrawingContext() {
    }

    /**
     * Copies all five values, so later changes to either context do not affect the other.
     */
    public void set(DrawingContext other) {
        translateX = other.translateX;
        translateY = other.translateY;
        scaleX = other.scaleX;
        scaleY = other.scaleY;
        rotation = other.rotation;
    }

    @Override
    public float getTranslationX() {
        return translateX;
    }

    @Override
    public float getTranslationY() {
        return translateY;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
    }

    @Override
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    @Override
    public void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }
}
