package surface;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import app.bitmap.BitmapSource;

/**
 * A canvas over one bitmap of a stroke, with a scratch rectangle for source reads.
 */
public final class BitmapCanvas extends Canvas {
    public final Rect clipBounds = new Rect();

    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    /** Copies the layer's pixels onto the canvas at the layer's place; nothing for an empty layer. */
    public static void attachSource(BitmapCanvas canvas, BitmapSource source, Paint paint) {
        if (source.bitmap != null) {
            canvas.drawBitmap(source.bitmap, source.x, source.y, paint);
        }
    }

    /** Covers the whole clip with bitmap repeated from (x, y), through paint's transfer mode. */
    public void drawWithPaint(Bitmap bitmap, float x, float y, Paint paint) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        save();
        translate(x, y);
        paint.setShader(shader);
        drawPaint(paint);
        paint.setShader(null);
        restore();
    }
}
