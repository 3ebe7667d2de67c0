package callbacks;

import com.dalnono.sketchbook.R;

import app.canvas.CanvasSpec;
import layers.GradientSourceHolder;
import transform.DrawingContext;

/**
 * A layer without a bitmap of its own (a text layer): it must be rasterized to be drawn on.
 */
public final class GenericLayerDrawingCallback extends DrawingCallback {

    public GenericLayerDrawingCallback(CanvasSpec canvasSpec, GradientSourceHolder layer, DrawingContext transform, boolean usesLayerPixels) {
        super(canvasSpec, transform, layer, usesLayerPixels);
    }

    @Override
    public Integer getErrorMessage() {
        return R.string.layer_not_drawable;
    }
}
