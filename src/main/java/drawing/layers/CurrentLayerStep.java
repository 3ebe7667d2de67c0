package drawing.layers;

import app.canvas.CanvasSpec;
import app.history.CommandPair;
import app.history.StepAction;
import app.history.StepFactory;
import layers.GradientSourceHolder;

/**
 * History step of the current layer (the one strokes land on): undo() makes layer current again;
 * create() snapshots the current layer as it is now.
 */
public final class CurrentLayerStep implements StepAction, StepFactory {
    public final CanvasSpec spec;
    public final GradientSourceHolder layer;

    public CurrentLayerStep(CanvasSpec spec, GradientSourceHolder layer) {
        this.spec = spec;
        this.layer = layer;
    }

    @Override
    public void undo() {
        spec.currentLayer = layer;
    }

    @Override
    public CommandPair create() {
        return new CommandPair(new CurrentLayerStep(spec, spec.currentLayer), new CurrentLayerStep(spec, null));
    }
}
