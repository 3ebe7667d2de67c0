package app.undo;

import app.dispatch.TaggedCallback;
import app.draw.DrawingContext;
import app.drawing.gradient2.PathCurve;
import app.edit.EditAction;
import app.history.StepFactory;
import app.history.StepPair;
import app.model.AdjustmentLayer;

public final class ColorPropertyStep implements StepFactory {

    public final int kind;
    public final BitmapAwareStep owner;
    public final AdjustmentLayer state;

    public ColorPropertyStep(BitmapAwareStep owner, AdjustmentLayer state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final StepPair create() {
        // Values are read from state, while the action targets the owner's layer. The reverse
        // factory passes that layer as the new state, so the next snapshot reads its current
        // value.
        switch (kind) {
            case 0:
                BitmapAwareStep brushStep = owner;
                int color = state.paint.getColor();
                AdjustmentLayer layer = (AdjustmentLayer) brushStep.target;

                return new StepPair(
                        new EditAction(color, 3, layer),
                        new ColorPropertyStep(brushStep, layer, 0)
                );
            case 1:
                brushStep = owner;
                final DrawingContext context = state.drawingContext;
                // A copy is made so the step does not hold the live context that later drawing
                // changes.
                DrawingContext context2 = new DrawingContext(context);
                layer = (AdjustmentLayer) brushStep.target;

                return new StepPair(
                        new TaggedCallback(13, layer, context2),
                        new ColorPropertyStep(brushStep, layer, 1)
                );
            case 2:
                brushStep = owner;
                final PathCurve curve = state.curve;
                // The curve is copied field by field into a fresh object for the same reason.
                PathCurve pathCurve = new PathCurve();
                pathCurve.current = (String) curve.current;
                pathCurve.previous = (String) curve.previous;
                pathCurve.size = curve.size;
                layer = (AdjustmentLayer) brushStep.target;

                return new StepPair(
                        new TaggedCallback(14, layer, pathCurve),
                        new ColorPropertyStep(brushStep, layer, 2)
                );
            // Strings are immutable, so the text can be shared without copying. Kinds 3 and above
            // all take this branch.
            default:
                brushStep = owner;
                final String string = state.text;
                layer = (AdjustmentLayer) brushStep.target;

                return new StepPair(
                        new TaggedCallback(15, layer, string),
                        new ColorPropertyStep(brushStep, layer, 3)
                );
        }
    }
}
