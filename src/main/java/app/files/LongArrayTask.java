/*
 * Processes a batch of drawing timestamps in one of two ways. Kind 0 runs on the storage worker
 * and deletes each drawing's file, saving the index periodically and once at the end. Any other
 * kind runs on the main thread and allocates one new id per timestamp. It then queues a
 * ProgressTask on the storage for every timestamp not already registered in IdRegistry.
 */
package app.files;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

public final class LongArrayTask implements Runnable {
    public final int kind;

    public final DrawingManager owner;
    public final long[] timestamps;

    public LongArrayTask(DrawingManager drawingManager, long[] timestamps, int kind) {
        this.kind = kind;
        this.owner = drawingManager;
        this.timestamps = timestamps;
    }

    @Override
    public final void run() {
        DrawingManager drawingManager;
        switch (this.kind) {
            case 0: {
                drawingManager = this.owner;
                DrawingStorage storage = drawingManager.storage;
                DrawingStorage.checkWorkerThread();

                // Example: if deletions finish 0.4 s, 0.9 s and 1.3 s after start, the index is
                // saved after the third one, the clock restarts, and a final save follows the
                // loop.
                long timeStart = System.currentTimeMillis();
                for (long timestamp : timestamps) {
                    File file = storage.getDrawingFile(timestamp);
                    storage.deleteFile(file);

                    // Save the index whenever more than a second has passed since the last save
                    long time = System.currentTimeMillis();
                    if (time - timeStart > 1000) {
                        storage.saveIndex();
                        timeStart = System.currentTimeMillis();
                    }
                }
                storage.saveIndex();
                return;
            }

            default: {
                drawingManager = this.owner;
                int count = timestamps.length;
                // The ids are allocated up front and paired with timestamps by index, so
                // timestamps[i] goes with drawingIDs[i].
                long[] drawingIDs = drawingManager.idProvider.allocate(count);

                for (int i = 0; i < drawingIDs.length; i++) {
                    long date = timestamps[i];

                    ArrayList registeredIds = IdRegistry.registeredIds;
                    // The registry is read only on the main looper; on any other thread this
                    // throws, once the loop reaches its first element.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        throw new RuntimeException();
                    }

                    // Already registered timestamps are skipped, but their allocated ids are still
                    // taken.
                    if (!registeredIds.contains(date)) {
                        long tempDate = drawingIDs[i];
                        ProgressTask task = new ProgressTask(drawingManager, date, tempDate, 0);
                        drawingManager.storage.postTask(task);
                    }
                }
                return;
            }
        }

    }
}
