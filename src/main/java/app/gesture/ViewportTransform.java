package app.gesture;

import android.graphics.Matrix;

import drawing.Transformable;

import transform.DrawingContext;

import web.css.CssParser;

/**
 * Moves the view over the drawing (the view transform, canvas to view) and the selection shape
 * (view coordinates) by the same amount, so the selection stays on the same pixels. rotate takes
 * negated degrees, as TypedHolder kind 8 does.
 */
public final class ViewportTransform implements Transformable {
    public final DrawingContext viewport;
    public final CssParser selection;
    public final Matrix matrix = new Matrix();

    public ViewportTransform(DrawingContext viewport, CssParser selection) {
        this.viewport = viewport;
        this.selection = selection;
    }

    @Override
    public void translate(float x, float y) {
        matrix.setTranslate(x, y);
        apply();
    }

    @Override
    public void rotate(float degrees, float pivotX, float pivotY) {
        matrix.setRotate(-degrees, pivotX, pivotY);
        viewport.rotation -= degrees;
        apply();
    }

    @Override
    public void scale(float x, float y, float pivotX, float pivotY) {
        matrix.setScale(x, y, pivotX, pivotY);
        viewport.scaleX *= x;
        viewport.scaleY *= y;
        apply();
    }

    /** The view transform ends in its translation, so the view-space move maps it directly. */
    private void apply() {
        float[] origin = {viewport.translateX, viewport.translateY};
        matrix.mapPoints(origin);
        viewport.translateX = origin[0];
        viewport.translateY = origin[1];
        selection.applyMatrix(matrix);
    }
}
