package app.transform.text;

import app.bridge.ActionHolder;
import app.fonts.FontSpec;
import state.TransformState;
import transform.DrawingContext;

/**
 * The transform that the gestures change on a text layer: moves and turns go to the panel's
 * transform, while scaling changes the font size, so the text stays sharp at any size. The scale
 * it reports is the font size against the size it started from.
 */
public final class TextTransformSource implements TransformState {
    public final DrawingContext transform;
    public final ActionHolder fontState;
    public final float startSize;

    public TextTransformSource(DrawingContext transform, ActionHolder fontState) {
        this.transform = transform;
        this.fontState = fontState;
        this.startSize = ((FontSpec) fontState.second).size;
    }

    @Override
    public float getTranslationX() {
        return transform.translateX;
    }

    @Override
    public float getTranslationY() {
        return transform.translateY;
    }

    @Override
    public float getScaleX() {
        return ((FontSpec) fontState.second).size / startSize;
    }

    @Override
    public float getScaleY() {
        return getScaleX();
    }

    @Override
    public float getRotation() {
        return transform.rotation;
    }

    @Override
    public void setTranslation(float x, float y) {
        transform.translateX = x;
        transform.translateY = y;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        FontSpec font = (FontSpec) fontState.second;
        fontState.setFont(new FontSpec(font.family, font.style, startSize * Math.abs(scaleX)));
    }

    @Override
    public void setRotation(float degrees) {
        transform.rotation = degrees;
    }
}
