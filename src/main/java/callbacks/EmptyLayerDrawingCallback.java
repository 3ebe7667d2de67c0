/*
 * Refuses every touch series because no layer is selected, so DrawingView sets blocked and treats
 * the series as a gesture.
 */
package callbacks;

import com.dalnono.sketchbook.R;

import app.canvas.CanvasSpec;
import transform.DrawingContext;

/**
 * No layer is selected: nothing can be drawn.
 */
public final class EmptyLayerDrawingCallback extends DrawingCallback {

    public EmptyLayerDrawingCallback(CanvasSpec canvasSpec, DrawingContext transform, boolean usesLayerPixels) {
        // Passes a null layer, which getErrorMessage answers without reading.
        super(canvasSpec, transform, null, usesLayerPixels);
    }

    @Override
    public Integer getErrorMessage() {
        return R.string.no_layer_selected;
    }
}
