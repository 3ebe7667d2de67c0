package app.selection;

import java.util.ArrayList;

/**
 * The multi-select state of a drawings grid: whether selection is on and the selected drawings.
 */
public final class SelectionState {
    public boolean active;
    public final ArrayList<Object> selectedItems = new ArrayList<>();

    /** Adds the item, or removes it when it was selected. */
    public void toggle(Object item) {
        if (!selectedItems.remove(item))
            selectedItems.add(item);
    }
}
