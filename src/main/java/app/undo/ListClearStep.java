/*
 * Produces history steps for a layer held by a TaggedDelegate. Kind 0 snapshots the layer's paint
 * properties and lets the delegate build the step. Any other kind pairs a ControllerHolder with
 * code 21 with a new factory of kind 1.
 */
package app.undo;

import app.bridge.TaggedDelegate;
import app.history.CommandPair;
import app.history.StepFactory;
import app.ui.callbacks.ControllerHolder;
import layers.GradientSourceHolder;
import layers.LayerPaintProperties;

public final class ListClearStep implements StepFactory {

    public final int kind;
    public final TaggedDelegate target;

    public ListClearStep(TaggedDelegate target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final CommandPair create() {
        switch (kind) {
            case 0:
                final TaggedDelegate delegate = this.target;
                final LayerPaintProperties current = ((GradientSourceHolder) delegate.target).paintState;
                // A new LayerPaintProperties is filled from the current one, so the step is built
                // from a separate object rather than from the live paintState.
                LayerPaintProperties adjustments = new LayerPaintProperties();
                adjustments.update(current);

                return delegate.createAdjustmentsStep(adjustments);
            default:
                final GradientSourceHolder layer = (GradientSourceHolder) target.target;
                return new CommandPair(
                        new ControllerHolder(layer, 21),
                        new ListClearStep(target, 1)
                );
        }
    }
}
