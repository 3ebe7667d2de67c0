package callbacks;

import com.dalnono.sketchbook.R;

import app.canvas.CanvasSpec;
import layers.DynamicGradientSource;
import layers.GradientSource;
import transform.DrawingContext;

/**
 * Drawing on a layer that holds a bitmap: a raster layer takes the strokes; an image layer, which
 * has its own transform, must be rasterized first.
 */
public final class BitmapLayerDrawingCallback extends DrawingCallback {

    public BitmapLayerDrawingCallback(CanvasSpec canvasSpec, DrawingContext transform, GradientSource layer, boolean usesLayerPixels) {
        super(canvasSpec, transform, layer, usesLayerPixels);
    }

    public BitmapLayerDrawingCallback(CanvasSpec canvasSpec, DrawingContext transform, DynamicGradientSource layer, boolean usesLayerPixels) {
        super(canvasSpec, transform, layer, usesLayerPixels);
    }

    @Override
    public Integer getErrorMessage() {
        return layer instanceof GradientSource ? null : R.string.layer_not_drawable;
    }
}
