package drawing.pixelpicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.drawing.CanvasLayer;

/**
 * The eyedropper's sampler: the colour the view shows at a point, i.e. the background and the
 * visible layers composited through the viewport, drawn into a 1×1 bitmap over the view's own
 * background colour.
 */
public final class PixelSampler {
    public Bitmap bitmap;
    public Canvas canvas;
    // The session's composition (background + layers, already mapped into view coordinates).
    public CanvasLayer command;
    public int backgroundColor;

    public int getColor(float x, float y) {
        bitmap.eraseColor(backgroundColor);
        canvas.save();
        // The view point (x, y) lands on the bitmap's only pixel.
        canvas.translate(-x, -y);
        command.draw(canvas);
        canvas.restore();
        return bitmap.getPixel(0, 0);
    }
}
