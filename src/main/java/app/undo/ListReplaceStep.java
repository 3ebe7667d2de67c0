package app.undo;

import app.delegate.TypedDelegate;
import app.canvas.CanvasSpec;
import app.history.StepAction;
import layers.GradientSourceHolder;

import java.util.ArrayList;

/**
 * Owner, index and the two items serve undo() here and invoke() in ListReplaceStepLibrary.java
 * (Yandex ads library code), which cast them to different types.
 */
public final class ListReplaceStep implements StepAction {

    public final Object owner;
    public final int index;
    public final Object oldItem;
    public final Object newItem;

    public ListReplaceStep(int index, Object owner, Object oldItem, Object newItem) {
        this.owner = owner;
        this.index = index;
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    /**
     * Splits one slot back into two. For example, [X] at index 2 becomes old at 2 and new at 3, so
     * the list grows by one and the new item becomes active.
     */
    @Override
    public void undo() {
        final CanvasSpec holder = (CanvasSpec) ((TypedDelegate) this.owner).delegate;
        final ArrayList list = holder.layers;
        final int index = this.index;
        list.remove(index);
        list.add(index, (GradientSourceHolder) this.oldItem);
        GradientSourceHolder added = (GradientSourceHolder) this.newItem;
        list.add(index + 1, added);
        holder.currentLayer = added;
    }
}
