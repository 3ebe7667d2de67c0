package listeners;

import android.view.View;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.bridge.TaggedDelegate;
import app.canvas.CanvasSpec;
import app.colorpicker.ColorPickerDialogs;
import app.delegate.TypedDelegate;
import app.drawing.gradient.LayerOpacityDialog;
import app.drawing.ui.DrawingCallbacks;
import app.drawing.ui.DrawingResultHandler;
import app.drawing.ui.SavedState;
import app.history.CommandPair;
import app.undo.ActionStepFactory;
import app.undo.ListClearStep;
import app.undo.ListRemoveStep;
import app.version.EditorContext;
import drawing.layers.CurrentLayerStep;
import drawing.layers.LayerViewHolder;
import layers.GradientSourceHolder;

/**
 * The clicks of a layer row; the kind picks the action: 1 the row itself (target a SavedState),
 * 2 the visibility button (target a SavedState), 3 the delete button (target the DrawingCallbacks
 * of kind 5). The row's layer is read from the holder when the click happens. Every change is a
 * history step.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final LayerViewHolder holder;
    public final Object target;

    public DelegatingClickListener(int kind, LayerViewHolder holder, Object target) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        GradientSourceHolder layer = holder.boundLayer;
        switch (kind) {
            case 1: {
                SavedState owner = (SavedState) target;
                DrawingActivity activity = owner.activity;
                CanvasSpec spec = owner.state;
                if (layer == null) {
                    // The background row: its colour is picked in the generic colour picker and
                    // comes back to DrawingResultHandler's background mode (any mode above 4).
                    activity.showDialog(ColorPickerDialogs.newInstance(spec.data.color, false, false),
                            new DrawingResultHandler(activity, 5), null);
                    return;
                }
                if (layer == spec.currentLayer) {
                    // A tap on the current row opens its menu, anchored at the row.
                    LayerOpacityDialog menu = new LayerOpacityDialog(layer, holder.itemView);
                    activity.controllerManager.addController(menu);
                    activity.showController(menu, false);
                    return;
                }
                apply(activity, new CommandPair(new CurrentLayerStep(spec, layer),
                        new CurrentLayerStep(spec, null)));
                return;
            }
            case 2: {
                // Each pair toggles the visibility; executing it records the opposite toggle.
                SavedState owner = (SavedState) target;
                if (layer == null) {
                    apply(owner.activity, new ActionStepFactory(new EditorContext(owner.state.data, 12), 0).create());
                } else {
                    apply(owner.activity, new ListClearStep(new TaggedDelegate(layer, 11), 1).create());
                }
                return;
            }
            default: {
                // The background row has no delete button.
                DrawingActivity activity = ((DrawingCallbacks) target).activity;
                CanvasSpec spec = activity.drawingSession.canvasSpec;
                int index = spec.layers.indexOf(layer);
                if (layer == null || index == -1) {
                    return;
                }
                TypedDelegate delegate = new TypedDelegate(spec, 9);
                apply(activity, new CommandPair(new ListRemoveStep(delegate, index, 3),
                        new ListRemoveStep(delegate, index, 4)));
            }
        }
    }

    /**
     * Makes the change and records its undo step; the session's listener redraws the rows, whose
     * icons and highlight follow the change.
     */
    private static void apply(DrawingActivity activity, CommandPair change) {
        activity.drawingSession.execute(change);
    }
}
