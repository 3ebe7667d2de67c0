package app.files;

import java.util.List;

import app.model.ItemList;

/**
 * Wraps the items in an ItemList and publishes it. Kind 0 targets the saved drawings and any
 * other kind the deleted ones.
 */
public final class ListSubmitTask implements Runnable {
    public final int kind;

    public final DrawingManager owner;
    public final List items;

    public ListSubmitTask(DrawingManager drawingManager, List list, int kind) {
        this.kind = kind;
        this.owner = drawingManager;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DrawingManager drawingManager = this.owner;
                // Each run publishes a new ItemList built from the items.
                ItemList list = new ItemList(this.items);
                drawingManager.savedDrawings.setStateAndNotify(list);
                return;
            }
            default: {
                DrawingManager drawingManager = this.owner;
                ItemList list = new ItemList(this.items);
                drawingManager.deletedDrawings.setStateAndNotify(list);
                return;
            }
        }
    }
}
