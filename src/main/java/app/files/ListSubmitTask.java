package app.files;

import java.util.List;

import lists.FrozenList;

/**
 * Wraps the items in a FrozenList and publishes it. Kind 0 targets primary and any other kind
 * targets pending.
 */
public final class ListSubmitTask implements Runnable {
    public final int kind;

    public final DrawingManager owner;
    public final List items;

    public ListSubmitTask(DrawingManager drawingManager, List list, int i) {
        this.kind = i;
        this.owner = drawingManager;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DrawingManager drawingManager = this.owner;
                // Each run publishes a new FrozenList built from the items.
                FrozenList b2 = new FrozenList(this.items);
                drawingManager.primary.setStateAndNotify(b2);
                return;
            }
            default: {
                DrawingManager drawingManager = this.owner;
                FrozenList b2 = new FrozenList(this.items);
                drawingManager.pending.setStateAndNotify(b2);
                return;
            }
        }
    }
}
