/*
 * Runs one step of moving, deleting or unlisting a drawing identified by its timestamp. Kinds 0, 3
 * and the default check for the worker thread and act on files through DrawingStorage. Kind 1 only
 * hands a kind 3 task to the storage queue. Kind 2 runs under the main-thread check and
 * republishes pendingSaves without the id.
 */
package app.files;

import app.ui.helpers.Logger;
import app.view.support.TypedHolder;

import java.io.File;
import java.util.ArrayList;

import app.model.ItemList;

/**
 * Kind 0 moves a saved drawing to temp, 1 queues kind 3 on the storage, 2 removes the id from
 * pendingSaves, and 3 or any other kind deletes the temp copy.
 */
public final class FileTask implements Runnable {
    public final int kind;

    public final DrawingManager owner;
    public final long timestamp;

    public FileTask(DrawingManager drawingManager, long timestamp, int kind) {
        this.kind = kind;
        this.owner = drawingManager;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        DrawingManager drawingManager;
        DrawingStorage drawingStorage;
        long timestamp;
        File newFile;
        File currentFile;
        switch (this.kind) {
            case 0:
                drawingManager = this.owner;
                drawingStorage = drawingManager.storage;
                DrawingStorage.checkWorkerThread();
                timestamp = this.timestamp;
                currentFile = drawingStorage.getSavedFile(timestamp);
                if (currentFile.exists()) {
                    newFile = drawingStorage.getTempFile(timestamp);
                    // An existing temp copy is only recorded as an error; the rename is still
                    // attempted and may fail because of it.
                    if (newFile.exists()) {
                        Logger.getInstance().recordException(new IllegalStateException());
                    }
                    // The temp directory may not exist yet, so its parents are created before the
                    // rename.
                    newFile.getParentFile().mkdirs();
                    // renameTo reports failure by returning false instead of throwing, so a failed
                    // move leaves the drawing in saved and is only logged.
                    if (!currentFile.renameTo(newFile)) {
                        Logger.getInstance().recordException(new Exception("Error while moving a drawing from saved to temp"));
                    }
                }
                return;
            case 1:
                drawingManager = this.owner;
                FileTask task = new FileTask(drawingManager, this.timestamp, 3);
                // Kind 1 does no file work itself; the deletion happens later, when the storage
                // runs the queued kind 3 task.
                drawingManager.storage.postTask(task);
                return;
            case 2:
                drawingManager = this.owner;
                TypedHolder typedHolder = drawingManager.pendingSaves;
                TypedHolder.checkMainThread();
                ItemList currentList = (ItemList) typedHolder.getPrimary();
                // Boxing to Long makes list.remove match the element by value instead of treating
                // the timestamp as an index; for example, removing 42 from [42, 57] leaves [57].
                Long drawingId = Long.valueOf(this.timestamp);
                // The held list is copied and a new ItemList is published, so this code never
                // changes the instance already handed to observers.
                ArrayList list = new ArrayList<>(currentList);
                list.remove(drawingId);
                ItemList finalList = new ItemList(list);
                typedHolder.setStateAndNotify(finalList);
                return;
            case 3:
                drawingManager = this.owner;
                drawingStorage = drawingManager.storage;
                DrawingStorage.checkWorkerThread();
                timestamp = this.timestamp;
                File file = drawingStorage.getTempFile(timestamp);
                drawingStorage.deleteFile(file);
                return;
            default:
                drawingManager = this.owner;
                drawingStorage = drawingManager.storage;
                DrawingStorage.checkWorkerThread();
                drawingStorage.deleteFile(drawingStorage.getTempFile(this.timestamp));
                return;
        }
    }

}
