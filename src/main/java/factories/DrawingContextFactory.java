package factories;

import android.graphics.Matrix;

import transform.DrawingContext;

/**
 * Places new content (an imported image, a new text) on the canvas: its centre under the centre of
 * the view, upright on the screen, and at its own size on the screen as far as it fits in the view.
 */
public final class DrawingContextFactory {
    public final float[] matrix;
    public final DrawingContext viewTransform;
    public final int viewWidth;
    public final int viewHeight;
    public final int canvasWidth;
    public final int canvasHeight;
    public final float contentWidth;
    public final float contentHeight;

    /**
     * @param matrix the 9 values of the canvas-to-view matrix
     * @param viewTransform the canvas-to-view transform as translation, scale and rotation
     * @param contentWidth the content's own width, contentHeight its own height
     */
    public DrawingContextFactory(float[] matrix, DrawingContext viewTransform, int viewWidth, int viewHeight,
            int canvasWidth, int canvasHeight, float contentWidth, float contentHeight) {
        this.matrix = matrix;
        this.viewTransform = viewTransform;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    public DrawingContext create() {
        // The view's centre in canvas coordinates; a view not laid out yet gives the canvas centre.
        float[] center = {canvasWidth / 2f, canvasHeight / 2f};
        if (viewWidth > 0 && viewHeight > 0) {
            Matrix toView = new Matrix();
            toView.setValues(matrix);
            Matrix toCanvas = new Matrix();
            if (toView.invert(toCanvas)) {
                center[0] = viewWidth / 2f;
                center[1] = viewHeight / 2f;
                toCanvas.mapPoints(center);
            }
        }

        // One canvas pixel shows as viewScale pixels; the content gets the inverse so that it shows
        // at its own size, shrunk further when it is larger than the view.
        float viewScale = Math.abs(viewTransform.scaleX);
        float scale = viewScale > 0f ? 1f / viewScale : 1f;
        if (viewWidth > 0 && viewHeight > 0 && contentWidth > 0f && contentHeight > 0f) {
            scale *= Math.min(1f, Math.min(viewWidth / contentWidth, viewHeight / contentHeight));
        }

        DrawingContext placement = new DrawingContext();
        placement.scaleX = scale;
        placement.scaleY = scale;
        placement.rotation = -viewTransform.rotation;
        // The content's centre (w/2, h/2) is scaled, rotated, then moved onto the view's centre.
        double radians = Math.toRadians(placement.rotation);
        float hx = contentWidth / 2f * scale;
        float hy = contentHeight / 2f * scale;
        float rx = (float) (hx * Math.cos(radians) - hy * Math.sin(radians));
        float ry = (float) (hx * Math.sin(radians) + hy * Math.cos(radians));
        placement.translateX = center[0] - rx;
        placement.translateY = center[1] - ry;
        return placement;
    }
}
