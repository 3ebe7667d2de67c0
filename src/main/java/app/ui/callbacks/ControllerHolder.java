package app.ui.callbacks;

import app.canvas.CanvasData;
import app.drawing.gradient.ToolPanel;
import app.history.StepAction;

import editing.CurveChangeListener;

import layers.GradientSourceHolder;

import ovalhandles.OvalChangeListener;

import shapehandles.CloseClickListener;
import shapehandles.LineChangeListener;

/**
 * A callback that keeps the object it works on in target; kind tells the callers' roles apart.
 * Rulers: 6, 9 and 11 close the curve, oval and line ruler panels; 7, 8 and 10 are their change
 * listeners, whose target (the ruler's path factory) the views update directly. History: 20 and 21
 * toggle the visibility of the background and of a layer (each its own inverse).
 */
public final class ControllerHolder implements CloseClickListener, CurveChangeListener, OvalChangeListener,
        LineChangeListener, StepAction {
    public final Object target;
    public final int kind;

    public ControllerHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClose() {
        // Kinds 6, 9 and 11: the ruler panel closes; exit ends it (a second call does nothing).
        ((ToolPanel) target).exit(null);
    }

    @Override
    public void undo() {
        if (kind == 20) {
            CanvasData background = (CanvasData) target;
            background.visible = !background.visible;
        } else {
            GradientSourceHolder layer = (GradientSourceHolder) target;
            layer.visible = !layer.visible;
        }
    }
}
