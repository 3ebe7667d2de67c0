package app.bitmap;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws a raster layer's pixels at their place. */
public final class BitmapDrawer {
    private BitmapDrawer() {
    }

    public static void draw(Canvas canvas, BitmapSource source, Paint paint) {
        if (source.bitmap != null)
            canvas.drawBitmap(source.bitmap, source.x, source.y, paint);
    }
}
