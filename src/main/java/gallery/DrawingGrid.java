package gallery;

import android.content.Context;

import app.items.DrawingClickListener;
import app.items.DrawingLongClickListener;
import app.selection.SelectionState;

/**
 * The screen that shows a drawings grid: what the grid's cells need from it.
 */
public interface DrawingGrid {
    Context getContext();

    int getSpanCount();

    DrawingLongClickListener getSelectionListener();

    DrawingClickListener getItemListener();

    SelectionState getSelectionState();
}
