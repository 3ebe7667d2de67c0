package app.undo;

import app.delegate.TypedDelegate;
import app.canvas.CanvasSpec;
import app.history.StepAction;
import app.history.StepFactory;
import app.history.CommandPair;
import layers.GradientSourceHolder;

import java.util.ArrayList;

/**
 * Step that moves a single layer from one list position to another.
 * The reverse step swaps {@code fromIndex} and {@code toIndex}.
 */
public final class ListMoveStep implements StepAction, StepFactory {

    public final TypedDelegate owner;
    public final int fromIndex;
    public final int toIndex;

    public ListMoveStep(final TypedDelegate owner, final int fromIndex, final int toIndex) {
        this.owner = owner;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    /**
     * Moves the layer at {@code fromIndex} to {@code toIndex}.
     */
    @Override
    public void undo() {
        final ArrayList list = ((CanvasSpec) this.owner.delegate).layers;
        final GradientSourceHolder item = (GradientSourceHolder) list.remove(this.fromIndex);
        list.add(this.toIndex, item);
    }

    @Override
    public CommandPair create() {
        final TypedDelegate owner = this.owner;
        // Both directions are created at once; create() never reads the list.
        return new CommandPair(
                new ListMoveStep(owner, this.fromIndex, this.toIndex),
                new ListMoveStep(owner, this.toIndex, this.fromIndex));
    }
}
