package layers;

import app.bitmap.BitmapSource;

/**
 * A raster layer: the pixels drawn with the brushes.
 */
public final class GradientSource extends GradientSourceHolder {
    public final BitmapSource source;

    public GradientSource(BitmapSource source) {
        this.source = source;
    }
}
