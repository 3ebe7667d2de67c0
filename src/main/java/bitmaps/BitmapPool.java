package bitmaps;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Keeps the canvas-sized bitmaps of finished strokes for the next stroke. acquire gives a cleared
 * bitmap.
 */
public final class BitmapPool {
    public final int width;
    public final int height;
    private final ArrayList<Bitmap> free = new ArrayList<>();

    public BitmapPool(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap acquire() {
        if (free.isEmpty()) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = free.remove(free.size() - 1);
        bitmap.eraseColor(0);
        return bitmap;
    }

    public void release(Bitmap bitmap) {
        free.add(bitmap);
    }
}
