package layers;

import android.graphics.Bitmap;

import java.util.UUID;

import transform.DrawingContext;

/**
 * An image layer: an imported bitmap, its file id and its transform.
 */
public final class DynamicGradientSource extends GradientSourceHolder {
    public final Bitmap bitmap;
    public final String bitmapId;
    public final DrawingContext defaultContext = new DrawingContext();

    public DynamicGradientSource(Bitmap bitmap, String bitmapId) {
        this.bitmap = bitmap;
        this.bitmapId = bitmapId;
    }

    public DynamicGradientSource(Bitmap bitmap) {
        this(bitmap, UUID.randomUUID().toString());
    }

    /** A new layer (its own id and file id) with o's bitmap, visibility, paint and transform. */
    public DynamicGradientSource(DynamicGradientSource o) {
        this(o.bitmap);
        copyState(o);
        defaultContext.set(o.defaultContext);
    }

}
