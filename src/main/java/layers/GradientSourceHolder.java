package layers;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The base of the layers: an id, visibility, and the paint that draws the layer with its opacity
 * and adjustments.
 */
public abstract class GradientSourceHolder {
    private static long nextId;

    public final long id = ++nextId;
    public boolean visible = true;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final LayerPaintProperties paintState = new LayerPaintProperties();

    /** Takes over o's visibility, paint, opacity and adjustments (a duplicate's start). */
    protected void copyState(GradientSourceHolder o) {
        visible = o.visible;
        paint.set(o.paint);
        paintState.update(o.paintState);
    }

    /** Applies the opacity and adjustments to the paint after a change. */
    public void notifyChanged() {
        paint.setAlpha(Math.round(paintState.opacity * 255));
        paint.setColorFilter(paintState.hasColorChange() ? new ColorMatrixColorFilter(paintState.toColorMatrix()) : null);
    }
}
