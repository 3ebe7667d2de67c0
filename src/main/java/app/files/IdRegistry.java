package app.files;

import java.util.ArrayList;

/**
 * The ids of the drawings open in an editor. Main thread only.
 */
public final class IdRegistry {
    public static final ArrayList<Long> registeredIds = new ArrayList<>();
}
