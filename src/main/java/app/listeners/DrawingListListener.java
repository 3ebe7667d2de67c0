package app.listeners;

import java.util.ArrayList;

/** Told each time an observable list of drawings changes. */
public interface DrawingListListener {
    void onDrawingsUpdated(ArrayList drawings);
}
