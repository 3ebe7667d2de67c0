package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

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

    /** An empty layer on a canvas of width x height. */
    public BitmapSource(int width, int height) {
        this(width, height, 0, 0, null);
    }

    /** The part of bitmap (canvas-sized) inside boundary, at its place on a width x height canvas. */
    public BitmapSource(int width, int height, Bitmap bitmap, Rect boundary) {
        this(width, height, boundary.left, boundary.top,
                Bitmap.createBitmap(bitmap, boundary.left, boundary.top, boundary.width(), boundary.height()));
    }
}
