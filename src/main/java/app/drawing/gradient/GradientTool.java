/*
 * Runs the transform-and-adjust panel for a gradient layer through a single DrawingContext matrix
 * that every method shares. initController may seed the matrix, getSettings wraps it in a
 * TransformationState with scale limits, getLayerRenderer and getOverlayTransformer draw through
 * it, and createCommand turns it into undoable steps. The mode fixed at construction decides, in
 * each method, how the layer is cast, where the bounds come from, and how the result is committed.
 */
package app.drawing.gradient;

import app.bitmap.BitmapSource;
import app.bitmap.BitmapDrawer;
import app.bridge.RenderContext;
import app.canvas.CanvasSpec;
import app.history.CommandPair;
import app.dispatch.TaggedCallback;
import app.providers.FixedIntProvider;
import layers.LayerPaintProperties;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;
import transform.DrawingContext;
import app.pool.ViewHelper;
import app.drawing.CanvasLayer;
import transform.TransformationState;
import app.undo.BitmapAwareStep;
import app.version.EditorContext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalnono.sketchbook.drawing.graphics.BitmapUtils;

import java.util.Objects;

/**
 * Adjustment panel for a gradient layer. Mode 1 treats the layer as a bitmap-backed
 * GradientSource, and any other mode (DrawingActivity.addLayer gives 0) treats it as a
 * DynamicGradientSource.
 */
public final class GradientTool extends AdjustmentPanel {
    /**
     * Set once at construction. initController compares it with 0, and every other switch compares
     * it with 1.
     */
    public final int mode;
    /**
     * Starts as a new DrawingContext. Rendering, settings and createCommand all read this same
     * instance.
     */
    public final DrawingContext matrix;

    public GradientTool(final GradientSourceHolder gradientSourceHolder, final boolean isFinal, final int mode) {
        super(gradientSourceHolder, isFinal);
        this.mode = mode;
        this.matrix = new DrawingContext();
    }

    @Override
    public void initController() {
        // Only mode 0 seeds the matrix from the layer's stored transform, so editing starts from
        // where the layer already is. Every other mode keeps the newly created matrix.
        switch (mode) {
            case 0: {
                // The superclass setup runs before the matrix is seeded, in both branches.
                super.initController();
                final DrawingContext stored = ((DynamicGradientSource) this.layer).defaultContext;
                this.matrix.set(stored);
                return;
            }
            default:
                super.initController();
                return;
        }
    }

    /** The smallest scale that keeps content of this size at 16 px on its longer side. */
    private static float minScale(int width, int height) {
        // Math.max(1, ...) keeps a zero size from dividing by zero. For example, 800 by 400 gives
        // 16/800 = 0.02, and 0 by 0 gives 16.
        return 16f / Math.max(1, Math.max(width, height));
    }

    @Override
    public final CanvasLayer getLayerRenderer() {
        switch (mode) {
            case 1: {
                // Both branches give ViewHelper the same paint and matrix. They differ only in how
                // the layer is cast.
                return ViewHelper.createDrawable((GradientSource) this.layer, this.paint, this.matrix);
            }
            default: {
                return ViewHelper.createDrawable((DynamicGradientSource) this.layer, this.paint, this.matrix);
            }
        }
    }

    @Override
    public final TransformationState getSettings() {
        switch (mode) {
            case 1: {
                final GradientSource gradientSource = (GradientSource) this.layer;
                final CanvasSpec canvasSpec = this.getDrawingModel();
                // requireNonNull throws before any size provider can capture a null spec.
                Objects.requireNonNull(canvasSpec);
                final CanvasSizeGetter widthProvider = new CanvasSizeGetter(canvasSpec, 0);
                final CanvasSizeGetter heightProvider = new CanvasSizeGetter(canvasSpec, 1);
                final DrawingContext matrix = this.matrix;
                // In mode 1 the minimum scale follows the canvas. For example, a 2000 by 1000
                // canvas gives 16/2000 = 0.008.
                final LayerSizeLimit action = new LayerSizeLimit(matrix,
                        minScale(canvasSpec.width, canvasSpec.height), LayerSizeLimit.MAX_SCALE);
                return new TransformationState(matrix, widthProvider, heightProvider, action);
            }
            default: {
                final DynamicGradientSource dynamicGradientSource = (DynamicGradientSource) this.layer;
                final CanvasSpec canvasSpec2 = this.getDrawingModel();
                Objects.requireNonNull(canvasSpec2);
                final CanvasSizeGetter widthProvider2 = new CanvasSizeGetter(canvasSpec2, 0);
                final CanvasSizeGetter heightProvider2 = new CanvasSizeGetter(canvasSpec2, 1);
                final DrawingContext matrix = this.matrix;
                // Other modes take the minimum scale from the layer's own bitmap. For example, a
                // 400 by 300 bitmap gives 16/400 = 0.04.
                final LayerSizeLimit action = new LayerSizeLimit(matrix, minScale(
                        dynamicGradientSource.bitmap.getWidth(), dynamicGradientSource.bitmap.getHeight()),
                        LayerSizeLimit.MAX_SCALE);
                return new TransformationState(matrix, widthProvider2, heightProvider2, action);
            }
        }
    }

    @Override
    public final GradientSourceHolder getLayer() {
        switch (mode) {
            case 1: {
                // Both branches return the same field. The cast throws ClassCastException if the
                // layer's type does not match the mode.
                return (GradientSource) this.layer;
            }
            default: {
                return (DynamicGradientSource) this.layer;
            }
        }
    }

    @Override
    public final RenderContext getDrawingContext() {
        // Mode 1 bounds rendering by the bitmap's left, top, right and bottom. Other modes use the
        // layer's own width and height for the last two values.
        switch (mode) {
            case 1: {
                final EditorContext context = new EditorContext((GradientSource) this.layer, 29);
                // The four getters share one EditorContext and differ only by axis: 0 to 3 give
                // left, top, right and bottom.
                return new RenderContext(new BitmapOffsetGetter(context, 0), new BitmapOffsetGetter(context, 1), new BitmapOffsetGetter(context, 2), new BitmapOffsetGetter(context, 3));
            }
            default: {
                // Left and top stay at 0. Right and bottom are the layer bitmap's width and
                // height, read on each call.
                return new RenderContext(new FixedIntProvider(0), new FixedIntProvider(0), new ToolValueGetter(this, 0), new ToolValueGetter(this, 1));
            }
        }
    }

    @Override
    public final DrawingContext getOverlayTransformer() {
        switch (mode) {
            case 1:
                // Both modes hand back the same shared matrix.
                return matrix;
            default:
                return matrix;
        }
    }

    @Override
    public final CommandPair createCommand() {
        final DrawingContext matrix = this.matrix;
        final LayerPaintProperties adjustments = this.adjustments;
        final GradientSourceHolder layer = this.layer;
        switch (mode) {
            case 1: {
                final GradientSource gradientSource = (GradientSource) layer;
                final CanvasSpec canvasSpec = getDrawingModel();
                final int canvasWidth = canvasSpec.width;
                final Bitmap.Config config = Bitmap.Config.ARGB_8888;
                // A canvas-sized ARGB_8888 bitmap receives the transformed layer, so the result is
                // in canvas coordinates.
                final Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasSpec.height, config);
                // Bitmap filtering and dithering smooth a rotated or scaled bitmap.
                final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                final BitmapSource virtualBitmap = gradientSource.bitmapSource;
                // A missing bitmap source is rejected before anything is allocated for drawing.
                if (virtualBitmap == null) {
                    throw new IllegalArgumentException("virtualBitmap should not be null");
                }
                // Render the layer's bitmap through the current transform
                final Canvas canvas = new Canvas(bitmap);
                // The steps run in the order translate, rotate, scale. Each point is therefore
                // scaled, then rotated by matrix.rotation degrees, and finally offset, so the
                // translation itself is never rotated.
                canvas.translate(matrix.translateX, matrix.translateY);
                canvas.rotate(matrix.rotation);
                canvas.scale(matrix.scaleX, matrix.scaleY);
                BitmapDrawer.draw(canvas, virtualBitmap, bitmapPaint);
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                final Rect boundary = BitmapUtils.getBoundary(bitmap);
                // With a boundary, the drawn bitmap and its bounds become the new content. With a
                // null boundary, only the canvas size is kept.
                final BitmapSource result = boundary == null ? new BitmapSource(width, height) : new BitmapSource(width, height, bitmap, boundary);
                final BitmapAwareStep step = new BitmapAwareStep(gradientSource, 11);
                // The colour adjustments step comes first, then the insert of the rendered bitmap.
                final CommandPair[] steps = {step.createAdjustmentsStep(adjustments), step.createInsertStep(result)};
                return new CommandPair(steps);
            }
            default: {
                final DynamicGradientSource source;
                // Other modes draw no pixels here: after the adjustments step they record a pair
                // of callbacks, tagged 10 with the layer and matrix and tagged 11 with the step
                // factory and layer.
                final BitmapAwareStep factory = new BitmapAwareStep(source = (DynamicGradientSource) layer, 11);
                final CommandPair observable = factory.createAdjustmentsStep(adjustments);
                final TaggedCallback first = new TaggedCallback(10, source, matrix);
                final TaggedCallback second = new TaggedCallback(11, factory, source);
                final CommandPair[] steps = {observable, new CommandPair(first, second)};
                return new CommandPair(steps);
            }
        }
    }
}
