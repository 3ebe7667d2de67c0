package assets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stamp and texture bitmaps by id. The artwork is not part of the source, so each id gives a
 * plain placeholder: one solid black disc on a transparent 128x128 bitmap.
 */
public final class BitmapLoader {
    public static final int SIZE = 128;

    private BitmapLoader() {
    }

    public static Bitmap load(String id) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        new Canvas(bitmap).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        return bitmap;
    }
}
