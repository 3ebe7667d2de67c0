package app.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.image.ImagePath;
import app.ui.helpers.Logger;
import app.canvas.CanvasSpec;

/**
 * The drawings on disk, used on the store's worker thread only. Each drawing is a folder
 * saved/&lt;id&gt; with drawing.json, images/, full.png and thumbnail.png; the editor works on a copy
 * in temp/&lt;id&gt;. The index file lists the ids that are in the trash.
 */
public final class DrawingStorage {
    public static Looper workerLooper;

    public final DrawingManager owner;
    public final Handler handler;
    public final File savedDir;
    public final File tempDir;
    public final File indexFile;
    /** The camera's temp images, cleaned every six hours. */
    public final File cacheFile;
    public final FileCallback fileCallback;
    public final HashSet<Long> trash = new HashSet<>();

    public DrawingStorage(DrawingManager owner, Context context) {
        this.owner = owner;
        this.handler = owner.worker;
        workerLooper = handler.getLooper();
        File root = new File(context.getFilesDir(), "drawings");
        savedDir = new File(root, "saved");
        tempDir = new File(root, "temp");
        indexFile = new File(root, "index.json");
        cacheFile = new File(context.getCacheDir(), "Temp Files");
        // Temp images older than six hours are no longer used by any import.
        fileCallback = dir -> {
            File[] files = dir.listFiles();
            if (files == null)
                return;
            for (File file : files) {
                if (System.currentTimeMillis() - file.lastModified() > 6 * 60 * 60 * 1000)
                    deleteFile(file);
            }
        };
    }

    /** Reads the index, cleans up and publishes the lists, then schedules the housekeeping. */
    public void start() {
        handler.post(this::readIndex);
        handler.post(new DrawingCleanupTask(this, 0));
        handler.post(new DrawingCleanupTask(this, 1));
        handler.post(new DrawingCleanupTask(this, 4));
        handler.postDelayed(new DrawingCleanupTask(this, 5), 24 * 60 * 60 * 1000);
    }

    /** Throws unless called on the store's worker thread. */
    public static void checkWorkerThread() {
        if (Looper.myLooper() != workerLooper) {
            throw new IllegalStateException("For thread safety, this methods should only be called in mWorkerThreadLooper");
        }
    }

    public void postTask(Runnable task) {
        handler.post(task);
    }

    public File getSavedFile(long id) {
        return new File(savedDir, String.valueOf(id));
    }

    public File getTempFile(long id) {
        return new File(tempDir, String.valueOf(id));
    }

    /** The folder of a saved or trashed drawing. */
    public File getDrawingFile(long id) {
        return getSavedFile(id);
    }

    public File getFullImageFile(long id) {
        return new File(getSavedFile(id), "full.png");
    }

    public File getThumbnailFile(long id) {
        return new File(getSavedFile(id), "thumbnail.png");
    }

    /** Writes the drawing into dir; persisted marks the token and republishes the lists. */
    public void saveDrawing(WorkerState token, CanvasSpec spec, File dir, boolean persisted) {
        checkWorkerThread();
        try {
            DrawingWriter.write(spec, dir);
            File full = new File(dir, "full.png");
            File thumbnail = new File(dir, "thumbnail.png");
            DrawingWriter.writeImages(spec, full, thumbnail);
        } catch (IOException | JSONException e) {
            Logger.getInstance().recordException(e);
            return;
        }
        if (persisted) {
            token.persisted = true;
            saveIndex();
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public void deleteFile(File file) {
        deleteTree(file);
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteTree(child);
        }
        file.delete();
    }

    /** Gives the drawing saved as oldId the id newId, then publishes. */
    public void setTimestamp(long oldId, long newId) {
        rename(oldId, newId);
        saveIndex();
    }

    private void rename(long oldId, long newId) {
        File from = getSavedFile(oldId);
        File to = getSavedFile(newId);
        if (!from.renameTo(to)) {
            Logger.getInstance().recordException(new Exception("Could not rename drawing " + oldId));
        }
        if (trash.remove(oldId))
            trash.add(newId);
    }

    /** Moves from[i] to to[i], into the trash or out of it, then publishes. */
    public void moveDrawings(long[] from, long[] to, boolean toTrash) {
        checkWorkerThread();
        for (int i = 0; i < from.length; i++) {
            rename(from[i], to[i]);
            if (toTrash)
                trash.add(to[i]);
            else
                trash.remove(to[i]);
        }
        saveIndex();
    }

    /** Copies the drawing folder from[i] to to[i], then publishes. */
    public void duplicate(long[] from, long[] to) {
        checkWorkerThread();
        for (int i = 0; i < from.length; i++) {
            try {
                copy(getSavedFile(from[i]), getSavedFile(to[i]));
            } catch (IOException e) {
                Logger.getInstance().recordException(e);
            }
        }
        saveIndex();
    }

    public static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            if (names != null) {
                for (String name : names)
                    copy(new File(from, name), new File(to, name));
            }
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }

    public void readIndex() {
        try {
            if (indexFile.exists()) {
                JSONArray ids = new JSONObject(kotlin.io.FilesKt.readText(indexFile, kotlin.text.Charsets.UTF_8))
                        .getJSONArray("deleted");
                for (int i = 0; i < ids.length(); i++)
                    trash.add(ids.getLong(i));
            }
        } catch (JSONException e) {
            Logger.getInstance().recordException(e);
        }
    }

    /** Writes the trash ids to the index and publishes the saved and deleted lists. */
    public void saveIndex() {
        checkWorkerThread();
        ArrayList<ImagePath> saved = new ArrayList<>();
        ArrayList<ImagePath> deleted = new ArrayList<>();
        File[] dirs = savedDir.listFiles();
        JSONArray ids = new JSONArray();
        for (File dir : dirs == null ? new File[0] : dirs) {
            long id;
            try {
                id = Long.parseLong(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            File full = getFullImageFile(id);
            File thumbnail = getThumbnailFile(id);
            ImagePath item = full.exists() && thumbnail.exists()
                    ? new ImagePath(full.getPath(), thumbnail.getPath(), id)
                    : new ImagePath(null, null, id);
            if (trash.contains(id)) {
                deleted.add(item);
                ids.put(id);
            } else {
                saved.add(item);
            }
        }
        trash.retainAll(idsOf(deleted));
        try {
            indexFile.getParentFile().mkdirs();
            kotlin.io.FilesKt.writeText(indexFile, new JSONObject().put("deleted", ids).toString(), kotlin.text.Charsets.UTF_8);
        } catch (JSONException e) {
            Logger.getInstance().recordException(e);
        }
        Collections.sort(saved, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        Collections.sort(deleted, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        owner.handler.post(new ListSubmitTask(owner, saved, 0));
        owner.handler.post(new ListSubmitTask(owner, deleted, 1));
    }

    private static HashSet<Long> idsOf(ArrayList<ImagePath> items) {
        HashSet<Long> ids = new HashSet<>();
        for (ImagePath item : items)
            ids.add(item.timestamp);
        return ids;
    }

    /** Deletes the drawing folders among dirs that hold no drawing.json (unfinished writes). */
    public void processFiles(File[] dirs) {
        checkWorkerThread();
        for (File dir : dirs) {
            if (!new File(dir, "drawing.json").exists())
                deleteFile(dir);
        }
    }

    /** Drops unfinished drawings from both folders. */
    public void removeStaleDrawings() {
        new DrawingCleanupTask(this, 2).run();
        new DrawingCleanupTask(this, 6).run();
    }

    /** Deletes the temp copies of drawings that no editor has open. */
    public void clearDrawings() {
        checkWorkerThread();
        File[] dirs = tempDir.listFiles();
        if (dirs == null)
            return;
        for (File dir : dirs) {
            try {
                if (IdRegistry.registeredIds.contains(Long.parseLong(dir.getName())))
                    continue;
            } catch (NumberFormatException e) {
                // not a drawing folder
            }
            deleteFile(dir);
        }
    }
}
