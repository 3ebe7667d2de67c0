/*
 * Loads a drawing on the storage worker thread and delivers it to a callback through the manager's
 * handler. The temp copy is preferred over the saved one. Every file in its images folder is
 * decoded into a mutable bitmap keyed by file name. drawing.json is then parsed with those bitmaps
 * into a CanvasSpec. The callback gets null when the load was cancelled or the JSON is missing or
 * unparsable.
 */
package app.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bridge.TaggedDelegate;
import app.ui.helpers.Logger;

import app.canvas.CanvasSpec;

import java.io.File;
import java.util.HashMap;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadDrawingTask implements Runnable {
    public final DrawingManager owner;
    public final Consumer<CanvasSpec> callback;
    public final long drawingTime;
    public final WorkerState cancelToken;

    public LoadDrawingTask(DrawingManager drawingManager, long drawingTime, WorkerState workerState,
            Consumer<CanvasSpec> callback) {
        this.owner = drawingManager;
        this.drawingTime = drawingTime;
        this.cancelToken = workerState;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CanvasSpec canvasSpec = null;
        DrawingManager drawingManager = this.owner;
        DrawingStorage drawingStorage = drawingManager.storage;
        DrawingStorage.checkWorkerThread();

        // The temp copy wins when both exist. Otherwise the saved directory is used even if it is
        // also missing, and then no images and no drawing.json are found.
        File drawingDir = drawingStorage.getTempFile(drawingTime);
        if (!drawingDir.exists()) {
            drawingDir = drawingStorage.getSavedFile(drawingTime);
        }
        HashMap<String, Bitmap> idsToBitmap = new HashMap<>();
        File imagesDir = new File(drawingDir, "images");
        // listFiles returns null for a missing images folder, which is treated as a drawing with
        // no bitmaps.
        File[] images = imagesDir.listFiles();
        if (images == null)
            images = new File[0];

        // A cancellation while loading leaves the drawing null
        load:
        if (!this.cancelToken.isCancelled()) {
            for (File file : images) {
                String name = file.getName();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inMutable makes decodeFile return bitmaps that can be changed in place.
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                // An undecodable image is logged and skipped, so parsing goes on without that
                // bitmap key.
                if (bitmap == null) {
                    Exception e = new Exception("Error while loading bitmap " + file.getPath());
                    Logger.getInstance().recordException(e);
                } else {
                    idsToBitmap.put(name, bitmap);
                    // Cancellation is checked only after a successful decode; breaking out of the
                    // labeled block skips the JSON step, so canvasSpec stays null.
                    if (this.cancelToken.isCancelled()) {
                        break load;
                    }
                }
            }
            File drawingJSONFile = new File(drawingDir, "drawing.json");
            if (drawingJSONFile.exists()) {
                String json = kotlin.io.FilesKt.readText(drawingJSONFile, kotlin.text.Charsets.UTF_8);
                // A cancellation during the file read still drops the result before parsing.
                if (!this.cancelToken.isCancelled()) {
                    TaggedDelegate parser = new TaggedDelegate(idsToBitmap, 3);
                    try {
                        canvasSpec = parser.parseCanvas(new JSONObject(json), drawingTime);
                    } catch (JSONException e) {
                        Logger.getInstance().recordException(e);
                    }
                }
            } else {
                Logger.getInstance().recordException(new Exception("Could not find 'drawing.json'"));
            }
        }

        // The result, possibly null, is handed back through the handler's thread rather than
        // invoked on the worker.
        drawingManager.handler.post(new DispatchTask(0, callback, canvasSpec));
    }
}
