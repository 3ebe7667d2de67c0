package transform;

import state.TransformState;
import app.providers.IntProvider;
import drawing.Transformable;

/**
 * Applies gestures to a transform (scale, then rotation, then translation): a move adds to the
 * translation; a scale or turn about a pivot keeps the pivot where it is. onChange runs after each
 * change. width and height are the size of the area the gestures happen in.
 */
public final class TransformationState implements Transformable {
    public final TransformState state;
    public final IntProvider width;
    public final IntProvider height;
    public final Runnable onChange;

    public TransformationState(TransformState state, IntProvider width, IntProvider height, Runnable onChange) {
        this.state = state;
        this.width = width;
        this.height = height;
        this.onChange = onChange;
    }

    public void translateBy(float dx, float dy) {
        translate(dx, dy);
    }

    @Override
    public void translate(float dx, float dy) {
        state.setTranslation(state.getTranslationX() + dx, state.getTranslationY() + dy);
        changed();
    }

    /** degrees are counter-clockwise, as the gestures give them; the transform turns clockwise. */
    @Override
    public void rotate(float degrees, float pivotX, float pivotY) {
        double radians = Math.toRadians(-degrees);
        float dx = state.getTranslationX() - pivotX;
        float dy = state.getTranslationY() - pivotY;
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        state.setTranslation(pivotX + dx * cos - dy * sin, pivotY + dx * sin + dy * cos);
        state.setRotation(state.getRotation() - degrees);
        changed();
    }

    @Override
    public void scale(float sx, float sy, float pivotX, float pivotY) {
        state.setTranslation(pivotX + (state.getTranslationX() - pivotX) * sx,
                pivotY + (state.getTranslationY() - pivotY) * sy);
        state.setScale(state.getScaleX() * sx, state.getScaleY() * sy);
        changed();
    }

    /** onChange may be null: the selection panel's view move (ViewportTransform) gives none. */
    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
