package app.edit;

import app.canvas.CanvasData;
import app.drawing.CanvasLayer;
import app.drawing.gradient.AdjustmentPanel;
import app.history.StepAction;
import app.version.EditorContext;
import history.HistoryItem;
import layers.AdjustmentLayer;

/**
 * An int value applied to a target; kind says which:
 * 1: a panel's preview (HistoryItem): the layer at index value is drawn by the AdjustmentPanel target;
 * 2: undo step: the colour value goes back to the background of the EditorContext target;
 * 3: undo step: the colour value goes back to the text layer target.
 */
public final class EditAction implements StepAction, HistoryItem {
    public final int value;
    public final int kind;
    public final Object target;

    public EditAction(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public CanvasLayer wrap(int layerIndex, CanvasLayer layerDrawable) {
        return layerIndex == value ? ((AdjustmentPanel) target).getLayerRenderer() : layerDrawable;
    }

    @Override
    public void undo() {
        if (kind == 2) {
            ((CanvasData) ((EditorContext) target).value).color = value;
        } else {
            AdjustmentLayer layer = (AdjustmentLayer) target;
            layer.paint.setColor(value);
            layer.notifyChanged();
        }
    }
}
