package helpers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalnono.sketchbook.R;

/**
 * Draws the checkerboard that shows through the transparent parts of a layer preview, in light or
 * dark squares after the theme.
 */
public final class Toaster {
    private Toaster() {
    }

    public static void drawBackground(Canvas canvas, Resources res) {
        boolean dark = res.getBoolean(R.bool.isDarkMode);
        int square = Math.max(1, res.getDimensionPixelSize(R.dimen.layer_background_square));
        canvas.drawColor(dark ? 0xFF303030 : 0xFFFFFFFF);
        Paint paint = new Paint();
        paint.setColor(dark ? 0xFF474747 : 0xFFDDDDDD);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        for (int y = 0; y < height; y += square) {
            // Every other square of a row, shifted by one square on odd rows.
            for (int x = (y / square) % 2 * square; x < width; x += 2 * square) {
                canvas.drawRect(x, y, x + square, y + square, paint);
            }
        }
    }
}
