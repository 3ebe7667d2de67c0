package app.files;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalnono.sketchbook.general.SBApplication;

import java.util.List;

import app.image.ImagePath;
import app.model.ItemList;
import app.view.support.TypedHolder;

/**
 * The store of drawings: the observable lists of saved and deleted drawings on the main thread,
 * and the worker thread that does the disk work through {@link DrawingStorage}. Moving a drawing
 * between the lists gives it the id it is moved to, so each list stays sorted by the time the
 * drawing entered it.
 */
public final class DrawingManager {
    public static DrawingManager instance;

    public final Handler handler = SBApplication.handler;
    public final Handler worker;
    public final DrawingStorage storage;
    public final IdProvider idProvider = new IdProvider();

    /** Saved drawings (ImagePath), newest first. */
    public final TypedHolder savedDrawings = new TypedHolder(new ItemList());
    /** Drawings in the trash (ImagePath), last deleted first. */
    public final TypedHolder deletedDrawings = new TypedHolder(new ItemList());
    /** Ids of the drawings whose save is still running. */
    public final TypedHolder pendingSaves = new TypedHolder(new ItemList());

    public DrawingManager(Context context) {
        HandlerThread thread = new HandlerThread("drawings");
        thread.start();
        worker = new Handler(thread.getLooper());
        storage = new DrawingStorage(this, context);
        storage.start();
    }

    /** Binary search of an id in a list of drawings sorted newest first; negative when absent. */
    public static int findIndex(long id, List list) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midId = ((ImagePath) list.get(mid)).timestamp;
            if (midId == id)
                return mid;
            if (midId > id)
                low = mid + 1;
            else
                high = mid - 1;
        }
        return -(low + 1);
    }

    /** The ids of a list of drawings. */
    public static long[] toIds(List list) {
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = ((ImagePath) list.get(i)).timestamp;
        return ids;
    }

    /** Moves saved drawings ids[i] to the trash as newIds[i]. */
    public void moveToTrash(long[] ids, long[] newIds) {
        move(ids, newIds, true);
    }

    /** Undoes moveToTrash: trash newIds[i] go back to the saved list as ids[i]. */
    public void undoMoveToTrash(long[] newIds, long[] ids) {
        move(newIds, ids, false);
    }

    /** Restores trashed drawings ids[i] to the saved list as newIds[i]. */
    public void restoreFromTrash(long[] ids, long[] newIds) {
        move(ids, newIds, false);
    }

    /** Undoes restoreFromTrash: saved newIds[i] go back to the trash as ids[i]. */
    public void undoRestore(long[] newIds, long[] ids) {
        move(newIds, ids, true);
    }

    private void move(long[] from, long[] to, boolean toTrash) {
        long[] source = from.clone();
        long[] target = to.clone();
        worker.post(() -> storage.moveDrawings(source, target, toTrash));
    }
}
