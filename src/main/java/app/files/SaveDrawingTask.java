/*
 * Saves a canvas under a given time on the storage worker thread, then posts the cleanup of its
 * pending entry to the manager's handler.
 */
package app.files;

import android.os.Handler;

import java.io.File;

import app.canvas.CanvasSpec;

public final class SaveDrawingTask implements Runnable {
    public final DrawingManager owner;
    public final CanvasSpec spec;
    public final long timeMillis;
    public final WorkerState cancelToken;
    public final long pendingId;

    public SaveDrawingTask(DrawingManager drawingManager, WorkerState workerState, CanvasSpec canvasSpec, long timeMillis, long pendingId) {
        this.owner = drawingManager;
        this.cancelToken = workerState;
        this.spec = canvasSpec;
        this.timeMillis = timeMillis;
        this.pendingId = pendingId;
    }

    @Override
    public final void run() {
        DrawingManager drawingManager = this.owner;
        // The copy takes timeMillis as its time and keeps the spec's size, data and layers, so the
        // stored drawing and its file path share one time.
        CanvasSpec drawing = new CanvasSpec(timeMillis, spec.width, spec.height, spec.data, spec.layers);
        DrawingStorage storage = drawingManager.storage;
        DrawingStorage.checkWorkerThread();
        File file = storage.getSavedFile(timeMillis);
        // The cancel token is passed through so saveDrawing can react to cancellation; the
        // follow-up task is posted once saveDrawing returns.
        storage.saveDrawing(cancelToken, drawing, file, true);

        Handler handler = drawingManager.handler;
        // After saving, pendingId is used as the id of a kind 2 FileTask, which removes that id from
        // pendingSaves on the handler's thread.
        FileTask updateTask = new FileTask(drawingManager, pendingId, 2);
        handler.post(updateTask);
    }

}
