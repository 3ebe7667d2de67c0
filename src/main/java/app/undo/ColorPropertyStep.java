/*
 * Captures one property of an adjustment layer, picked by kind: 0 the paint color, 1 the default
 * drawing context, 2 the font, and any other kind the content string. It pairs an action that
 * carries that value with a new factory for the same property. Both the action and the new factory
 * target owner.target rather than the state given here, so the next capture reads from the owner's
 * current layer.
 */
package app.undo;

import app.dispatch.TaggedCallback;
import app.edit.EditAction;
import app.fonts.FontSpec;
import app.history.CommandPair;
import app.history.StepFactory;
import layers.AdjustmentLayer;
import transform.DrawingContext;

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
    public final CommandPair create() {
        switch (kind) {
            case 0:
                // The color is read now as an int, so later changes to the paint do not alter the
                // stored value.
                int color = state.paint.getColor();
                AdjustmentLayer layer = (AdjustmentLayer) owner.target;

                return new CommandPair(
                        new EditAction(color, 3, layer),
                        new ColorPropertyStep(owner, layer, 0)
                );
            case 1:
                final DrawingContext context = state.defaultContext;
                // A new DrawingContext filled through set is stored, not the live object the layer
                // holds.
                DrawingContext copy = new DrawingContext();
                copy.set(context);
                layer = (AdjustmentLayer) owner.target;

                return new CommandPair(
                        new TaggedCallback(13, layer, copy),
                        new ColorPropertyStep(owner, layer, 1)
                );
            case 2:
                // A FontSpec never changes, so the font can be shared without copying.
                final FontSpec font = state.font;
                layer = (AdjustmentLayer) owner.target;

                return new CommandPair(
                        new TaggedCallback(14, layer, font),
                        new ColorPropertyStep(owner, layer, 2)
                );
            // Every kind above 2 produces a new factory of kind 3.
            default:
                final String string = state.content;
                layer = (AdjustmentLayer) owner.target;

                return new CommandPair(
                        new TaggedCallback(15, layer, string),
                        new ColorPropertyStep(owner, layer, 3)
                );
        }
    }
}
