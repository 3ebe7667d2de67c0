package hosts;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.canvas.CanvasSpec;
import app.drawing.ui.DrawingCallbacks;
import app.drawing.ui.SavedState;

/**
 * What the layer rows need from the editor: the activity, the document and the three row
 * listeners (tap on the row, visibility toggle, delete). LayerListHost is the same class.
 */
public final class LayerAdapterHost {
    public final int kind;
    public DrawingActivity activity;
    public CanvasSpec canvasSpec;
    public SavedState layerClickListener;
    public SavedState visibilityClickListener;
    public DrawingCallbacks deleteClickListener;

    public LayerAdapterHost(int kind) {
        this.kind = kind;
    }
}
