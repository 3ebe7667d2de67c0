/*
 * Handles taps on items in the deleted drawings list. While a selection is active, taps and long
 * presses both toggle the item; otherwise a tap opens the pager and a long press starts selection.
 */
package app.drawinglist;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnono.sketchbook.general.activities.DeletedDrawingPagerActivity;
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment;

import app.delegate.TypedDelegate;
import app.image.ImagePath;
import app.items.DrawingClickListener;
import app.items.DrawingLongClickListener;

public final class DeletedDrawingClickListener implements DrawingClickListener, DrawingLongClickListener {

    public final DeletedDrawingListFragment fragment;

    public DeletedDrawingClickListener(DeletedDrawingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawingClick(ImagePath drawing) {
        if (fragment.selection.active) {
            fragment.onItemSelectionChanged(drawing);
            return;
        }

        // The pager gets the drawing's timestamp under "drawing_id", the same key string
        // DrawingPageFragment reads its id from.
        Intent intent = new Intent(fragment.getContext(), DeletedDrawingPagerActivity.class);
        long currentDrawingId = drawing.timestamp;
        intent.putExtra("drawing_id", currentDrawingId);
        fragment.startActivity(intent);
    }

    @Override
    public void onDrawingLongClick(ImagePath drawing) {
        if (fragment.selection.active) {
            fragment.onItemSelectionChanged(drawing);
            return;
        }

        // The action mode is stored on the fragment before the pressed item is passed to
        // onItemSelectionChanged, so the first long press both starts the mode and toggles that
        // item.
        fragment.actionMode = ((AppCompatActivity) fragment.getActivity())
                .startSupportActionMode(new TypedDelegate(fragment, 3));

        fragment.onItemSelectionChanged(drawing);
    }

}
