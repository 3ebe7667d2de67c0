package app.bitmap;

import android.graphics.Bitmap;

/**
 * A raster layer's pixels: a bitmap of width x height placed at (x, y) on the canvas. The bitmap
 * is null while nothing was drawn.
 */
public final class BitmapSource {
    public final int width;
    public final int height;
    public int x;
    public int y;
    public Bitmap bitmap;

    public BitmapSource(int width, int height, int x, int y, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }
}
