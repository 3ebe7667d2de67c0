package app.undo;

import app.bridge.TaggedDelegate;
import app.dispatch.ConsentUpdateCallback;
import app.dispatch.RegionCallback;
import app.dispatch.TaggedCallback;
import app.bitmap.BitmapSource;
import app.history.CommandPair;
import layers.GradientSource;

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
    public CommandPair createReplaceStep(BitmapSource pixels, Rect pixelsArea, Rect region, Rect crop) {
        final GradientSource gradientSource = (GradientSource) this.target;
        // Read before building the steps, so the reverse callback refers to the bitmap the
        // gradient held at creation.
        BitmapSource current = gradientSource.bitmapSource;
        return new CommandPair(
                new ConsentUpdateCallback(current, region, pixels, pixelsArea, crop, gradientSource),
                new RegionCallback(4, this, current, region),
                pixels == null || pixels.bitmap == null ? 0L : pixels.bitmap.getAllocationByteCount()
        );
    }

    /**
     * bitmapSource must be non-null because its image is read directly. A null image gives size 0.
     */
    public CommandPair createInsertStep(final BitmapSource bitmapSource) {
        final GradientSource gradientSource = (GradientSource) this.target;
        return new CommandPair(
                new TaggedCallback(8, gradientSource, bitmapSource),
                new TaggedCallback(9, this, gradientSource),
                bitmapSource.bitmap == null ? 0L : bitmapSource.bitmap.getAllocationByteCount()
        );
    }

    /**
     * The undo step of a change to the pixels in dirty (canvas coordinates), taken before the
     * change: it puts back the pixels as they are now. The part outside the canvas is left out;
     * null when nothing of dirty is on the canvas.
     */
    public CommandPair createRegionStep(Rect dirty) {
        final GradientSource gradientSource = (GradientSource) this.target;
        final BitmapSource source = gradientSource.bitmapSource;
        final Rect region = new Rect(dirty);
        if (!region.intersect(0, 0, source.width, source.height)) {
            return null;
        }
        return new RegionCallback(4, this, source, region).create();
    }

    public BitmapAwareStep(final Object target, final int kind) {
        super(target, kind);
    }
}
