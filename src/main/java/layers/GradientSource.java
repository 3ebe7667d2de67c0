package layers;

import app.bitmap.BitmapSource;

/**
 * A raster layer: the pixels drawn with the brushes.
 */
public final class GradientSource extends GradientSourceHolder {
    public BitmapSource bitmapSource;

    public GradientSource(BitmapSource source) {
        this.bitmapSource = source;
    }

    /** A new layer (its own id) with o's visibility, paint and pixels. */
    public GradientSource(GradientSource o) {
        this(o.bitmapSource);
        copyState(o);
    }
}
