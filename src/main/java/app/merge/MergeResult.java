package app.merge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bitmap.BitmapSource;
import app.history.CommandPair;
import app.undo.BitmapAwareStep;

import layers.GradientSource;

import web.css.CssParser;

/**
 * The pixels of a raster layer inside a selection (canvas coordinates): bitmapSource holds them on
 * a bitmap of the size and place of the layer's piece (a null bitmap when the selection covers
 * none of the layer's pixels). With commandAllowed, commandPair is the step that clears them from the layer
 * (null when there is nothing to clear); executing it records the undo step that puts them back.
 */
public final class MergeResult {
    public final BitmapSource bitmapSource;
    public final CommandPair commandPair;
    public final boolean commandAllowed;

    public MergeResult(CssParser selection, GradientSource source, boolean commandAllowed) {
        this.commandAllowed = commandAllowed;
        BitmapSource layer = source.bitmapSource;
        // The selection (SelectionPanel.buildSelection's own copy) in the layer bitmap's own
        // coordinates, clipped to it (inverted when the selection is).
        Path shape = new Path();
        Matrix toLayer = new Matrix();
        toLayer.setTranslate(-layer.x, -layer.y);
        selection.transformPath(toLayer);
        int width = layer.bitmap == null ? 0 : layer.bitmap.getWidth();
        int height = layer.bitmap == null ? 0 : layer.bitmap.getHeight();
        selection.clipToRect(width, height, shape);

        RectF box = new RectF();
        shape.computeBounds(box, true);
        Rect dirty = new Rect();
        box.roundOut(dirty);
        boolean empty = layer.bitmap == null || shape.isEmpty() || !dirty.intersect(0, 0, width, height);

        Bitmap pixels = null;
        if (!empty) {
            pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pixels);
            canvas.clipPath(shape);
            canvas.drawBitmap(layer.bitmap, 0, 0, null);
        }
        this.bitmapSource = new BitmapSource(layer.width, layer.height, layer.x, layer.y, pixels);

        if (!commandAllowed || empty) {
            this.commandPair = null;
            return;
        }
        // The region step is taken when the clear runs (BitmapAwareStep snapshots the pixels then),
        // in canvas coordinates.
        final Rect region = new Rect(dirty);
        region.offset(layer.x, layer.y);
        this.commandPair = new CommandPair(
                () -> {
                    Bitmap bitmap = source.bitmapSource.bitmap;
                    Canvas canvas = new Canvas(bitmap);
                    canvas.clipPath(shape);
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    source.notifyChanged();
                },
                () -> new BitmapAwareStep(source, 11).createRegionStep(region));
    }
}
