/*
 * Supplies one edge of a gradient layer's bitmap, read again on every get() from the
 * GradientSource held in the EditorContext's value. Axis 0 gives the left edge, axis 1 the top
 * edge, axis 2 the right edge (x plus width) and any other axis the bottom edge (y plus height).
 * GradientTool builds one getter per axis as the left, top, right and bottom of its RenderContext.
 */
package app.drawing.gradient;

import android.graphics.Bitmap;

import app.bitmap.BitmapSource;
import layers.GradientSource;
import app.version.EditorContext;

public final class BitmapOffsetGetter implements app.providers.IntProvider {
    public final int axis;
    public final EditorContext source;

    public BitmapOffsetGetter(EditorContext source, int axis) {
        this.axis = axis;
        this.source = source;
    }

    @Override
    public final int get()
    {
        switch (axis) {
            case 0: {
            // When there is no bitmap, the stored offset is ignored, so every edge reads 0.
            final BitmapSource virtualBitmap = ((GradientSource) source.value).bitmapSource;
            return virtualBitmap.bitmap == null ? 0 : virtualBitmap.x;
        }
            case 1: {
                final BitmapSource virtualBitmap = ((GradientSource) source.value).bitmapSource;
                return virtualBitmap.bitmap == null ? 0 : virtualBitmap.y;
            }
            case 2: {
                final BitmapSource virtualBitmap = ((GradientSource) source.value).bitmapSource;
                final Bitmap bitmap = virtualBitmap.bitmap;
                // For example, x 10 and width 100 give a right edge of 110.
                final int n = bitmap == null ? 0 : virtualBitmap.x;
                return (bitmap != null ? bitmap.getWidth() : 0) + n;
            }
        }
        final BitmapSource virtualBitmap = ((GradientSource) source.value).bitmapSource;
        final Bitmap bitmap = virtualBitmap.bitmap;
        final int n = bitmap == null ? 0 : virtualBitmap.y;
        return (bitmap != null ? bitmap.getHeight() : 0) + n;
    }
}
