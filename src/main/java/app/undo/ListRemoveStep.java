/*
 * Removes layers from a CanvasSpec's list and builds the step pairs that put them back, with kind
 * choosing which pair create returns. undo removes one layer and repairs the active layer. create
 * combines this class with ListInsertStep, ListReplaceStep and the owner's createReplaceLayerStep
 * and createInsertLayerStep. The pairs built by kind 0 and by the default branch also carry the
 * bitmap byte count of the layers they hold.
 */
package app.undo;

import app.delegate.TypedDelegate;
import app.canvas.CanvasSpec;
import app.history.StepAction;
import app.history.StepFactory;
import app.history.CommandPair;
import layers.GradientSourceHolder;

import java.util.ArrayList;

/**
 * Removes the layer at {@code index} from the owner's layer list.
 */
public final class ListRemoveStep implements StepFactory, StepAction {

    public final int kind;
    public final TypedDelegate owner;
    public final int index;

    public ListRemoveStep(final TypedDelegate owner, final int index, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void undo() {
        // An index outside the list throws IndexOutOfBoundsException from remove. Example: layers
        // [A, B, C] with B active and index 1 leave [A, C] with A active; index 0 with A active
        // leaves B active.
        final CanvasSpec holder = (CanvasSpec) this.owner.delegate;
        final ArrayList list = holder.layers;
        final GradientSourceHolder item = ((GradientSourceHolder) list.remove(this.index));
        if (holder.currentLayer != item) {
            return;
        }
        // The removed layer was active: activate its predecessor, or the first layer.
        if (list.size() == 0) {
            holder.currentLayer = null;
        } else {
            final int index = this.index;
            if (index != 0) {
                holder.currentLayer = (GradientSourceHolder) list.get(index - 1);
            } else {
                holder.currentLayer = (GradientSourceHolder) list.get(0);
            }
        }
    }

    @Override
    public CommandPair create() {
        switch (kind) {
            case 0:
                // Pairs a kind-2 ListInsertStep at index + 1, which replaces the layers at index
                // and index + 1 with the layer now at index, with a kind-5 remove step at that
                // same position.
                final TypedDelegate owner5 = this.owner;
                final CanvasSpec holder5 = (CanvasSpec) owner5.delegate;
                final int index2 = this.index;
                final GradientSourceHolder holder6 = holder5.layers.get(index2);
                final int next = index2 + 1;
                return new CommandPair(
                        new ListInsertStep(owner5, next, holder6, 2),
                        new ListRemoveStep(owner5, next, 5),
                        TypedDelegate.getBitmapByteCount(holder6));
            case 1:
                // Both halves are remove steps at the same index: kind 3 builds through the
                // default branch and kind 4 through createInsertLayerStep.
                final TypedDelegate owner2 = this.owner;
                return new CommandPair(
                        new ListRemoveStep(owner2, this.index, 3),
                        new ListRemoveStep(owner2, this.index, 4));
            case 2:
                final TypedDelegate owner3 = this.owner;
                final CanvasSpec holder3 = (CanvasSpec) owner3.delegate;
                return owner3.createReplaceLayerStep(holder3.layers.get(this.index), this.index);
            case 4:
                final TypedDelegate owner4 = this.owner;
                final CanvasSpec holder4 = (CanvasSpec) owner4.delegate;
                return owner4.createInsertLayerStep(holder4.layers.get(this.index), this.index);
            default:
                // Reached by kinds 3, 5 and every other unlisted kind, and it needs index of at
                // least 1 because it reads the layer before it. For example, index 2 pairs layers
                // 1 and 2 into a ListReplaceStep at 1 and a kind-0 remove at 1, with both byte
                // counts summed.
                final int pos = this.index;
                final TypedDelegate owner = this.owner;
                final CanvasSpec holder = (CanvasSpec) owner.delegate;
                final GradientSourceHolder item2 = holder.layers.get(pos - 1);
                final GradientSourceHolder item = holder.layers.get(pos);
                return new CommandPair(
                        new ListReplaceStep(pos - 1, owner, item2, item),
                        new ListRemoveStep(owner, pos - 1, 0),
                        TypedDelegate.getBitmapByteCount(item2) + TypedDelegate.getBitmapByteCount(item));
        }
    }
}
