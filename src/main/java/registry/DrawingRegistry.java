package registry;

import android.os.Looper;

import java.util.ArrayList;

/** The ids of the drawings open in an editor; used on the main thread only. */
public final class DrawingRegistry {
    public static final ArrayList<Long> ids = new ArrayList<>();

    private DrawingRegistry() {
    }

    /** Registers an opened drawing's id once. */
    public static void checkId(long id) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException();
        }
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }
}
