package app.drawing.gradient;

import state.TransformState;

/**
 * Runs after each gesture on a layer in a panel: keeps its scale between minScale and maxScale,
 * so the layer can neither vanish nor grow without end. A flipped layer stays flipped.
 */
public final class LayerSizeLimit implements Runnable {
    public static final float MAX_SCALE = 32f;

    public final TransformState state;
    public final float minScale;
    public final float maxScale;

    public LayerSizeLimit(TransformState state, float minScale, float maxScale) {
        this.state = state;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override
    public void run() {
        float scaleX = state.getScaleX();
        float scaleY = state.getScaleY();
        float limitedX = Math.copySign(Math.max(minScale, Math.min(maxScale, Math.abs(scaleX))), scaleX);
        float limitedY = Math.copySign(Math.max(minScale, Math.min(maxScale, Math.abs(scaleY))), scaleY);
        if (limitedX != scaleX || limitedY != scaleY) {
            state.setScale(limitedX, limitedY);
        }
    }
}
