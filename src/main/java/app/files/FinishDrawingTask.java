/*
 * On the worker looper, deletes the drawing's temp copy when the worker state shows nothing was
 * persisted. Otherwise it passes first and second to DrawingStorage.setTimestamp. A kind other
 * than 0 does nothing when run.
 */
package app.files;

import android.os.Looper;

import java.io.File;

/**
 * Kind 0 finishes a drawing job on the worker looper. The ad library's kinds are in
 * FinishDrawingTaskLibrary.java.
 */
public final class FinishDrawingTask implements Runnable {

    public final int kind;

    /**
     * first locates the drawing's temp file; second is used only when the state is persisted.
     */
    public final long first;
    public final long second;
    public final Object target;
    public final Object argument;

    public FinishDrawingTask(Object target, Object argument, long first, long second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DrawingManager manager = (DrawingManager) this.target;
                WorkerState workerState = (WorkerState) this.argument;
                // The check compares against the looper captured in the worker state; from any
                // other thread kind 0 throws instead of touching storage.
                if (workerState.looper == Looper.myLooper()) {

                    if (!workerState.persisted) {
                        // nothing was persisted, so the entry is deleted from temp
                        DrawingStorage drawingStorage = manager.storage;
                        DrawingStorage.checkWorkerThread();
                        long first = this.first;
                        File file = drawingStorage.getTempFile(first);
                        drawingStorage.deleteFile(file);
                    } else {
                        DrawingStorage drawingStorage = manager.storage;
                        long first = this.first;
                        long second = this.second;
                        drawingStorage.setTimestamp(first, second);
                    }
                    return;
                }
                throw new IllegalStateException("For thread safety, this methods should only be called in mWorkerThreadLooper");
        }
    }
}
