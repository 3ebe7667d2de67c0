package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.BitmapDrawer;
import app.bitmap.BitmapSource;
import app.transform.MatrixMapper;

/**
 * Draws one item chosen by kind: 0 is a Bitmap, 1 is text, 2 is a BitmapSource. The transformer
 * changes the canvas matrix and does not restore it, so callers need to save and restore around
 * draw.
 */
public final class BitmapTextLayer implements CanvasLayer {
    public final int kind;
    public final Paint mPaint;
    public final Object mBitmapOrText;
    public final MatrixMapper mTransformer;

    /**
     * Creates a BitmapTextLayer which renders the given text after applying the given
     * transformation
     *
     * @param text the text that the BitmapTextLayer will render
     * @param paint paint to draw the text with
     * @param transform BitmapTextLayer transformations
     */
    public BitmapTextLayer(String text, Paint paint, MatrixMapper transform) {
        super();
        this.kind = 1;
        this.mBitmapOrText = text;
        this.mPaint = paint;
        this.mTransformer = transform;
        // The fields are set before this check, but the throw still aborts construction, so a text
        // layer always has text and a paint.
        if (text == null || paint == null) {
            throw new IllegalArgumentException("You should provide a text, a transformer and " +
                    "a paint");
        }
    }

    /**
     * Creates a bitmap BitmapTextLayer which render the given virtual bitmap (following
     * transformation if provided)
     *
     * @param virtualBitmap the bitmap that the BitmapTextLayer will render
     * @param paint paint to draw the bitmap with
     * @param transform BitmapTextLayer transformations
     */
    public BitmapTextLayer(BitmapSource virtualBitmap, Paint paint, MatrixMapper transform) {
        super();
        this.kind = 2;
        this.mBitmapOrText = virtualBitmap;
        if (virtualBitmap == null)
            throw new IllegalArgumentException("virtualBitmap should not be null");
        // Paint and transform may be null for a BitmapSource layer, and draw skips a null
        // transform.
        this.mPaint = paint;
        this.mTransformer = transform;
    }

    /**
     * Creates a bitmap BitmapTextLayer which render the given bitmap (following transformation if
     * provided)
     *
     * @param bitmap the bitmap that the BitmapTextLayer will render
     * @param paint paint to draw the bitmap with
     * @param transform BitmapTextLayer transformations
     */
    public BitmapTextLayer(Bitmap bitmap, Paint paint, MatrixMapper transform) {
        super();
        this.kind = 0;
        this.mBitmapOrText = bitmap;
        if (bitmap == null) throw new IllegalArgumentException("Bitmap can't be null");
        // Canvas.drawBitmap accepts a null paint.
        this.mPaint = paint;
        this.mTransformer = transform;
    }

    @Override
    public void draw(Canvas canvas) {
        // The transform is applied first, so the content is drawn at the origin of the transformed
        // space.
        switch (kind) {
            case 0: {
                if (mTransformer != null)
                    mTransformer.apply(canvas);
                canvas.drawBitmap((Bitmap) mBitmapOrText, 0, 0, mPaint);
                break;
            }
            case 1:
                if (mTransformer != null)
                    mTransformer.apply(canvas);
                // drawText puts the baseline at y=0, so glyphs sit above the origin unless the
                // transform shifts them.
                canvas.drawText((String) mBitmapOrText, 0, 0, mPaint);
                break;
            // Reached by kind 2.
            default: {
                if (mTransformer != null)
                    mTransformer.apply(canvas);
                BitmapDrawer.draw(canvas, (BitmapSource) mBitmapOrText, mPaint);
            }
        }
    }
}
