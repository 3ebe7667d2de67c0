package app.drawing;

import android.graphics.Canvas;

import app.transform.MatrixMapper;

/**
 * Draws the content clipped to a width-by-height rectangle at the origin of the space left by the
 * transformer.
 */
public final class ClippedLayer implements CanvasLayer {
    public final GroupLayer content;
    public final int width, height;
    public final MatrixMapper transformer;
    /**
     * Draws the content clipped to the given size after applying the optional transformer
     * @param width Width of the clip
     * @param height Height of the clip
     * @param transformer Transformer applied to the canvas before clipping, may be null
     */
    public ClippedLayer(GroupLayer content, MatrixMapper transformer, int width, int height) {
        this.content = content;
        this.transformer = transformer;
        this.width = width;
        this.height = height;
        // Zero or negative sizes throw, even though the fields were already assigned.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width & height should be > 0");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (transformer != null)
            transformer.apply(canvas);

        // The clip is applied after the transformer, so it is in transformed coordinates, and it
        // intersects any clip already on the canvas.
        canvas.clipRect(0, 0, width, height);

        content.draw(canvas);
    }
}
