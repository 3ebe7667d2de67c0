package app.files;

import android.os.Handler;

import java.io.File;

import app.canvas.CanvasData;
import app.canvas.CanvasSpec;

public final class SaveDrawingTask implements Runnable {
    public final DrawingManager owner;
    public final CanvasSpec result;
    public final long timeMillis;
    public final WorkerState cancelToken;
    public final long delay;

    public SaveDrawingTask(DrawingManager drawingManager, WorkerState workerState, CanvasSpec canvasSpec, long timeMillis, long delay) {
        this.owner = drawingManager;
        this.cancelToken = workerState;
        this.result = canvasSpec;
        this.timeMillis = timeMillis;
        this.delay = delay;
    }

    @Override
    public final void run() {
        DrawingManager drawingManager = this.owner;
        // The spec is copied with timeMillis as its time, so the drawing is saved under timeMillis
        // whatever time the original carried.
        CanvasSpec drawing = new CanvasSpec(timeMillis, result.width, result.height, (CanvasData) result.data, result.layers);
        DrawingStorage storage = drawingManager.storage;
        DrawingStorage.checkWorkerThread();
        File file = storage.getSavedFile(timeMillis);
        storage.saveDrawing(cancelToken, drawing, file, true);

        Handler handler = drawingManager.handler;
        // After saving, delay is used as the id of a kind 2 FileTask, which removes that id from
        // pendingSaves on the handler's thread.
        FileTask updateTask = new FileTask(drawingManager, delay, 2);
        handler.post(updateTask);
    }

}
