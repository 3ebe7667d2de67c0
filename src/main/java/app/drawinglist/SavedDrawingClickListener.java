/*
 * Handles taps on saved drawings and the selection action. While a selection is active, taps and
 * long presses both toggle the item; otherwise a tap opens the pager for a result and a long press
 * starts the action mode. The selection action turns the pending drawings' ids into a background
 * task.
 */
package app.drawinglist;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity;
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment;

import java.util.ArrayList;

import app.actions.SelectionAction;
import app.actions.SelectionActionListener;
import app.bridge.TaggedDelegate;
import app.files.DrawingManager;
import app.files.DrawingTask;
import app.image.ImagePath;
import app.items.DrawingClickListener;
import app.items.DrawingLongClickListener;
import app.selection.SelectionState;

public final class SavedDrawingClickListener implements SelectionActionListener, DrawingClickListener, DrawingLongClickListener {

    public final SavedDrawingListFragment fragment;

    public SavedDrawingClickListener(SavedDrawingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawingClick(ImagePath drawing) {
        if (fragment.selection.active) {
            fragment.onItemSelectionChanged(drawing);
            return;
        }


        Intent intent = new Intent(fragment.getContext(), SavedDrawingPagerActivity.class);
        long currentDrawingId = drawing.timestamp;
        intent.putExtra("drawing_id", currentDrawingId);
        // Started for a result with request code 10, which the fragment receives when the pager
        // returns.
        fragment.startActivityForResult(intent, 10);
    }

    @Override
    public void onDrawingLongClick(ImagePath drawing) {
        SelectionState selection = fragment.selection;
        if (selection.active) {
            fragment.onItemSelectionChanged(drawing);
            return;
        }
        // The action mode starts even for an incomplete drawing; only complete drawings are added
        // to the selection below.
        fragment.actionMode = ((AppCompatActivity) fragment.getActivity())
                .startSupportActionMode(new TaggedDelegate(fragment, 4));

        if (!drawing.isComplete())
            return;


        ArrayList selectedList = selection.selectedItems;
        // The contains check keeps the drawing from being added twice.
        if (!selectedList.contains(drawing))
            selectedList.add(drawing);

        // invalidate prepares the action mode's menu again for the new selection, and the whole
        // adapter is redrawn so every item's selection state is updated.
        fragment.actionMode.invalidate();
        fragment.drawingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionAction (SelectionAction action) {
        // Each pending drawing's id is matched by a newly allocated id, with both arrays the same
        // length, and a kind-2 DrawingTask is posted to the repository's worker with the two
        // arrays.
        long[] ids = DrawingManager.toIds(fragment.pendingDrawings);
        DrawingManager repository = fragment.drawingRepository;
        int count = ids.length;
        long[] newIds = repository.idProvider.allocate(count);
        DrawingTask task = new DrawingTask(repository, ids, newIds, 2);
        repository.worker.post(task);
    }

}
