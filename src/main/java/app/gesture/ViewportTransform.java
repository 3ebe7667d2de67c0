package app.gesture;

import app.view.support.TypedHolder;

import drawing.Transformable;

import transform.DrawingContext;
import transform.TransformationState;

import web.css.CssParser;

/**
 * Moves the view over the drawing (the view transform, canvas to view) and the selection shape
 * (view coordinates) by the same amount, so the selection stays on the same pixels.
 */
public final class ViewportTransform implements Transformable {
    public final TransformationState viewport;
    public final TypedHolder selection;

    public ViewportTransform(DrawingContext viewport, CssParser selection) {
        this.viewport = new TransformationState(viewport, null, null, null);
        this.selection = new TypedHolder(selection);
    }

    @Override
    public void translate(float x, float y) {
        viewport.translate(x, y);
        selection.translate(x, y);
    }

    @Override
    public void rotate(float degrees, float pivotX, float pivotY) {
        viewport.rotate(degrees, pivotX, pivotY);
        selection.rotate(degrees, pivotX, pivotY);
    }

    @Override
    public void scale(float x, float y, float pivotX, float pivotY) {
        viewport.scale(x, y, pivotX, pivotY);
        selection.scale(x, y, pivotX, pivotY);
    }
}
