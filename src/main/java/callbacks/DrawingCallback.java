package callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
     * Puts the finished stroke's dirty rectangle (canvas coordinates) into the layer and returns
     * the undo step, taken of the layer's pixels there before the change.
     */
    public CommandPair createResult(Bitmap strokeBitmap, Rect dirty) {
        GradientSource raster = (GradientSource) layer;
        Bitmap pixels = layerPixels(raster);
        CommandPair undo = new BitmapAwareStep(raster, 11).createRegionStep(dirty);
        BitmapSource source = raster.bitmapSource;
        Rect dst = new Rect(dirty);
        dst.offset(-source.x, -source.y);
        Paint paint = null;
        if (usesLayerPixels) {
            // The stroke bitmap already holds the layer's pixels with the stroke on them.
            paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        new Canvas(pixels).drawBitmap(strokeBitmap, dirty, dst, paint);
        raster.notifyChanged();
        return undo;
    }

    /** The layer's bitmap; a layer that was never drawn on gets a transparent one of its size. */
    public static Bitmap layerPixels(GradientSource raster) {
        BitmapSource source = raster.bitmapSource;
        if (source.bitmap == null) {
            source.bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888);
        }
        return source.bitmap;
    }
}
