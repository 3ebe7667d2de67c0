package app.undo;

import app.delegate.TypedDelegate;
import app.canvas.CanvasSpec;
import app.history.StepAction;
import layers.GradientSourceHolder;

import java.util.ArrayList;

/**
 * Puts a layer into the owner's layer list and makes it the active one.
 * Kind 0 inserts at {@code index}, kind 1 replaces the layer at {@code index},
 * any other kind replaces the layers at {@code index - 1} and {@code index} with the item.
 */
public final class ListInsertStep implements StepAction {

    public final int kind;
    public final TypedDelegate owner;
    public final int index;
    public final GradientSourceHolder item;

    public ListInsertStep(final TypedDelegate owner, final int index, final GradientSourceHolder item, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    /**
     * Always kind 1. Note that the parameter order differs from the four-argument constructor:
     * item comes before index.
     */
    public ListInsertStep(final TypedDelegate owner, final GradientSourceHolder item, final int index) {
        this.kind = 1;
        this.owner = owner;
        this.item = item;
        this.index = index;
    }

    @Override
    public final void undo() {
        // Index rules: kind 0 needs 0 <= index <= size, kind 1 needs index < size, and other kinds
        // need 1 <= index < size.
        switch (kind) {
            case 0:
                final CanvasSpec holder = (CanvasSpec) this.owner.delegate;
                final ArrayList list1 = holder.layers;
                list1.add(this.index, this.item);
                holder.currentLayer = this.item;
                break;
            case 1:
                final CanvasSpec holder2 = (CanvasSpec) this.owner.delegate;
                final ArrayList list2 = holder2.layers;
                final int index2 = this.index;
                list2.remove(index2);
                list2.add(index2, this.item);
                holder2.currentLayer = this.item;
                break;
            default:
                final CanvasSpec holder3 = (CanvasSpec) this.owner.delegate;
                final ArrayList list3 = holder3.layers;
                final int index3 = this.index;
                // Removes the higher position first, so index - 1 still names the same layer. With
                // the order reversed, the second removal would take the wrong element.
                list3.remove(index3);
                list3.remove(index3 - 1);
                list3.add(index3 - 1, this.item);
                holder3.currentLayer = this.item;
                break;
        }
    }
}
