/*
 * Runs one DrawingStorage maintenance job chosen by kind: removing stale drawings, saving the
 * index, processing the files of the saved or temp directory, or clearing drawings. Kind 4 also
 * reschedules itself on the storage handler, and kind 5 records an exception before clearing.
 */
package app.files;

import java.io.File;

import app.ui.helpers.Logger;

public final class DrawingCleanupTask implements Runnable {
    public final int kind;

    public final DrawingStorage owner;

    public DrawingCleanupTask(DrawingStorage drawingStorage, int kind) {
        this.kind = kind;
        this.owner = drawingStorage;
    }

    @Override
    public final void run() {
        File[] fileArr;
        int i = this.kind;
        DrawingStorage drawingStorage = this.owner;
        switch (i) {
            case 0:
                drawingStorage.removeStaleDrawings();
                return;
            case 1:
                drawingStorage.saveIndex();
                return;
            case 2:
                // listFiles returns null when the directory is missing or unreadable, so an empty
                // array is passed instead and processFiles never gets null.
                File[] fileArrListFiles = drawingStorage.savedDir.listFiles();
                if (fileArrListFiles == null) {
                    fileArr = new File[0];
                } else {
                    fileArr = fileArrListFiles;
                }
                drawingStorage.processFiles(fileArr);
                return;
            case 3:
                drawingStorage.clearDrawings();
                return;
            case 4: {
                // checkWorkerThread guards the worker-thread requirement before the cache file is
                // handed to the callback.
                DrawingStorage.checkWorkerThread();
                File file = drawingStorage.cacheFile;
                drawingStorage.fileCallback.onFile(file);

                // Runs again in six hours
                drawingStorage.handler.postDelayed(new DrawingCleanupTask(drawingStorage, 4), 6 * 60 * 60 * 1000);
                return;
            }
            case 5:
                Logger.getInstance().recordException(new Exception("Yes, a user kept the app opened for 24 hours, or maybe there is something wrong"));

                drawingStorage.clearDrawings();
                return;
            default:
                // Any kind outside 0 to 5 processes the temp directory the same way kind 2 handles
                // the saved one.
                File[] fileArrListFiles2 = drawingStorage.tempDir.listFiles();
                if (fileArrListFiles2 == null) {
                    fileArr = new File[0];
                } else {
                    fileArr = fileArrListFiles2;
                }
                drawingStorage.processFiles(fileArr);
                return;
        }
    }
}
