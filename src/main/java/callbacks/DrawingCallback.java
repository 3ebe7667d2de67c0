package callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.bitmap.BitmapSource;
import app.canvas.CanvasSpec;
import app.history.CommandPair;
import app.undo.BitmapAwareStep;
import history.HistoryItem;
import layers.GradientSource;
import layers.GradientSourceHolder;
import transform.DrawingContext;

/**
 * How a touch series draws on the selected layer, by layer type. Only a raster layer takes
 * strokes; the others give an error message and the series becomes a gesture. A stroke that needs
 * the layer's pixels (eraser, smudge, fill) works on a copy of the layer; any other stroke is
 * drawn over it.
 */
public abstract class DrawingCallback {
    public final CanvasSpec canvasSpec;
    public final DrawingContext transform;
    public final GradientSourceHolder layer;
    public final boolean usesLayerPixels;
    // Set by DrawingView when getErrorMessage() refused the series.
    public boolean blocked;

    protected DrawingCallback(CanvasSpec canvasSpec, DrawingContext transform, GradientSourceHolder layer, boolean usesLayerPixels) {
        this.canvasSpec = canvasSpec;
        this.transform = transform;
        this.layer = layer;
        this.usesLayerPixels = usesLayerPixels;
    }

    /** A string resource id when this layer can't be drawn on, else null. */
    public abstract Integer getErrorMessage();

    /** The raster layer's pixels, or null when the stroke only draws over the layer. */
    public BitmapSource createSource() {
        if (!usesLayerPixels) {
            return null;
        }
        return ((GradientSource) layer).bitmapSource;
    }

    /**
     * While the stroke runs, the view draws the stroke bitmap (canvas-sized) for the layer: in its
     * place when the bitmap holds the layer's pixels, else over it.
     */
    public HistoryItem createHistoryItem(final Bitmap strokeBitmap) {
        final GradientSourceHolder target = layer;
        final boolean replaces = usesLayerPixels;
        return (layerIndex, layerDrawable) -> {
            if (canvasSpec.layers.indexOf(target) != layerIndex || !target.visible) {
                return layerDrawable;
            }
            return canvas -> {
                if (!replaces) {
                    canvas.save();
                    layerDrawable.draw(canvas);
                    canvas.restore();
                }
                canvas.drawBitmap(strokeBitmap, 0f, 0f, target.paint);
            };
        };
    }

    /**
     * Puts the finished stroke's dirty rectangle (canvas coordinates) into the layer through the
     * region paste, which grows the layer's piece as needed, and returns the undo step, taken of
     * the layer's pixels there before the change.
     */
    public CommandPair createResult(Bitmap strokeBitmap, Rect dirty) {
        GradientSource raster = (GradientSource) layer;
        // With the layer's pixels (eraser, smudge) the stroke bitmap is the result; any other
        // stroke goes over the layer's pixels in the rectangle.
        BitmapSource result = new BitmapSource(canvasSpec.width, canvasSpec.height, 0, 0, strokeBitmap);
        if (!usesLayerPixels) {
            result = layerPixels(raster, dirty);
            new Canvas(result.bitmap).drawBitmap(strokeBitmap, -dirty.left, -dirty.top, null);
        }
        return new BitmapAwareStep(raster, 11).createReplaceStep(result, dirty, dirty, null).inverse();
    }

    /** The layer's pixels in region (canvas coordinates), transparent where its piece doesn't reach. */
    public static BitmapSource layerPixels(GradientSource raster, Rect region) {
        BitmapSource source = raster.bitmapSource;
        Bitmap pixels = Bitmap.createBitmap(region.width(), region.height(), Bitmap.Config.ARGB_8888);
        if (source.bitmap != null) {
            new Canvas(pixels).drawBitmap(source.bitmap, source.x - region.left, source.y - region.top, null);
        }
        return new BitmapSource(source.width, source.height, region.left, region.top, pixels);
    }
}
