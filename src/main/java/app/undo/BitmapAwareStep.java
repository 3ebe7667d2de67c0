package app.undo;

import app.bridge.TaggedDelegate;
import app.dispatch.ConsentUpdateCallback;
import app.dispatch.RegionCallback;
import app.dispatch.TaggedCallback;
import app.history.StepPair;
import app.image.BitmapSource;
import app.model.GradientSource;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Builds step pairs whose size is the allocation byte count of the given bitmap.
 */
public final class BitmapAwareStep extends TaggedDelegate {

    /**
     * The step size is the byte count of the new bitmap; a null bitmap or a null image counts as
     * 0.
     */
    public StepPair createReplaceStep(BitmapSource bitmap, Rect rect, Rect rect2, Rect rect3) {
        final GradientSource gradientSource = (GradientSource) this.target;
        // Read before building the steps, so the reverse callback refers to the bitmap the
        // gradient held at creation.
        BitmapSource bitmapSource2 = gradientSource.bitmapSource;
        return new StepPair(
                new ConsentUpdateCallback(bitmapSource2, rect2, bitmap, rect, rect3, gradientSource),
                new RegionCallback(4, this, bitmapSource2, rect2),
                bitmap == null || ((Bitmap) bitmap.image) == null ? 0L : ((Bitmap) bitmap.image).getAllocationByteCount()
        );
    }

    /**
     * bitmapSource must be non-null because its image is read directly. A null image gives size 0.
     */
    public StepPair createInsertStep(final BitmapSource bitmapSource) {
        final GradientSource gradientSource = (GradientSource) this.target;
        return new StepPair(
                new TaggedCallback(8, gradientSource, bitmapSource),
                new TaggedCallback(9, this, gradientSource),
                ((Bitmap) bitmapSource.image) == null ? 0L : ((Bitmap) bitmapSource.image).getAllocationByteCount()
        );
    }

    public BitmapAwareStep(final Object target, final int kind) {
        super(target, kind);
    }
}
