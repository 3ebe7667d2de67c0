package app.gradient;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.bitmap.BitmapSource;
import app.canvas.CanvasSpec;
import app.pool.ViewHelper;

import layers.GradientSource;
import layers.GradientSourceHolder;

/**
 * Rasterizes image and text layers for the selection tools, which work on raster layers only.
 */
public final class GradientRenderer {
    private GradientRenderer() {
    }

    /** A raster layer the size of the canvas holding bitmap. */
    public static GradientSource createGradient(CanvasSpec spec, Bitmap bitmap) {
        return new GradientSource(new BitmapSource(spec.width, spec.height, 0, 0, bitmap));
    }

    /** The layer drawn as the canvas shows it, on a width x height bitmap. */
    public static Bitmap render(GradientSourceHolder layer, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ViewHelper.createDrawable(layer, null, null).draw(new Canvas(bitmap));
        return bitmap;
    }
}
