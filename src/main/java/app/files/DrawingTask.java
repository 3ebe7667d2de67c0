/*
 * Exports drawings or duplicates them on the store's worker thread. Kind 0 hands the whole id
 * lists to DrawingStorage.duplicate. Any other kind copies each drawing's full.png, byte for byte,
 * into a picture named after newIds[i], then has it scanned into the gallery.
 */
package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui.helpers.Logger;
import storage.PictureFile;

/**
 * Runs on the store's worker. Kind 0 duplicates each drawing ids[i] as newIds[i]; kind 2 exports
 * each drawing's full image to Pictures/Sketchbook as &lt;newId&gt;.png.
 */
public final class DrawingTask implements Runnable {
    public final int kind;
    public final DrawingManager owner;
    public final long[] ids;
    public final long[] newIds;

    public DrawingTask(DrawingManager owner, long[] ids, long[] newIds, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.ids = ids;
        this.newIds = newIds;
    }

    @Override
    public void run() {
        DrawingStorage storage = owner.storage;
        // Kind 0 skips the checks below, because duplicate does its own worker-thread check and
        // republishes the lists once at the end.
        if (kind == 0) {
            storage.duplicate(ids, newIds);
            return;
        }
        // Every kind except 0 takes this export path, not just kind 2.
        DrawingStorage.checkWorkerThread();
        for (int i = 0; i < ids.length; i++) {
            File full = storage.getFullImageFile(ids[i]);
            PictureFile picture = new PictureFile(newIds[i] + ".png");
            try (InputStream in = new FileInputStream(full); OutputStream out = picture.openOutputStream()) {
                DrawingStorage.copy(in, out);
            } catch (IOException e) {
                Logger.getInstance().recordException(e);
                // A failed copy deletes the partial picture and skips its gallery scan. The loop
                // then goes on with the next id.
                picture.delete();
                continue;
            }
            picture.scanInGallery(null);
        }
    }
}
