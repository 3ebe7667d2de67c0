/*
 * Robolectric tests that drive the trash screens against the shared DrawingManager singleton. Each
 * test first calls saveAndDelete, which saves drawings on the store's worker and moves them to the
 * trash. It then opens the trash list from the gallery menu, or opens the deleted pager directly.
 * After acting on the views it calls idle, so the worker's queued tasks finish before the store's
 * lists, the grid adapter, the index file or the started activity are checked.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnono.sketchbook.general.activities.DeletedDrawingListActivity;
import com.dalnono.sketchbook.general.activities.DeletedDrawingPagerActivity;
import com.dalnono.sketchbook.general.activities.SavedDrawingListActivity;
import com.dalnono.sketchbook.general.fragments.DeletedDrawingListFragment;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.canvas.CanvasSpec;
import app.files.DrawingManager;
import app.files.SaveDrawingTask;
import app.files.WorkerState;
import app.image.ImagePath;

/** The trash, driven through its screens as the gallery's "deleted drawings" menu item opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    /**
     * Set only by saveAndDelete, so each test must call that before touching the store.
     */
    private DrawingManager store;

    /** Saves n drawings through the store and moves them to the trash; returns their trash ids. */
    private long[] saveAndDelete(int n) {
        // Robolectric starts no provider of the manifest: Picasso's gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        store = DrawingManager.instance;
        // Each allocated id goes into the canvas spec and is passed twice to its save task, one
        // task per drawing, all queued on the store's worker.
        long[] ids = store.idProvider.allocate(n);
        for (long id : ids)
            store.worker.post(new SaveDrawingTask(store, new WorkerState(store.worker.getLooper()), new CanvasSpec(40, 30, id), id, id));
        // The saves must finish before moveToTrash runs, or there would be nothing yet to move.
        idle();
        // Trash entries take a second, later allocation rather than reusing the drawing ids, so
        // the tests compare against these returned values.
        long[] trashIds = store.idProvider.allocate(n);
        store.moveToTrash(ids, trashIds);
        idle();
        return trashIds;
    }

    /**
     * Shared with StoreTest so both test classes wait for the store in the same way.
     */
    private static void idle() {
        StoreTest.settle();
    }

    /**
     * The holder's primary value is the list the tests inspect; its entries are cast to ImagePath
     * where a timestamp is read.
     */
    private static List<?> list(app.view.support.TypedHolder holder) {
        return (List<?>) holder.getPrimary();
    }

    /** Opens the trash from the gallery's menu. */
    private DeletedDrawingListActivity openTrash() {
        SavedDrawingListActivity gallery = Robolectric.setupActivity(SavedDrawingListActivity.class);
        shadowOf(gallery).clickMenuItem(R.id.actionDeletedDrawing);
        // The menu click only records the intent, so the trash activity is built from it by hand;
        // this checks the extras the gallery really sends.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        DeletedDrawingListActivity trash = Robolectric.buildActivity(DeletedDrawingListActivity.class, intent).setup().get();
        // Lets the list load from the store before tests count grid children.
        idle();
        return trash;
    }

    private static RecyclerView grid(DeletedDrawingListActivity trash) {
        return trash.findViewById(R.id.drawings);
    }

    /** Long-presses the first drawing, which starts the action mode, and clicks one of its items. */
    private void selectFirstAndClick(DeletedDrawingListActivity trash, int item) {
        grid(trash).getChildAt(0).performLongClick();
        // The action mode's menu items exist only once the mode has appeared, so findViewById for
        // the item must come after this wait.
        idle();
        trash.findViewById(item).performClick();
        idle();
    }

    @Test
    public void deletedDrawingsShowInTheTrashGrid() {
        long[] trashIds = saveAndDelete(2);
        RecyclerView grid = grid(openTrash());
        assertEquals(2, grid.getAdapter().getItemCount());
        // A child count equal to the item count shows that both items were bound and laid out, not
        // just counted by the adapter.
        assertEquals(2, grid.getChildCount());
        assertTrue(list(store.savedDrawings).isEmpty());
        // Last deleted first.
        assertEquals(trashIds[1], ((ImagePath) list(store.deletedDrawings).get(0)).timestamp);
    }

    @Test
    public void aTapOpensTheDeletedPagerAtThatDrawing() {
        long[] trashIds = saveAndDelete(2);
        DeletedDrawingListActivity trash = openTrash();
        // With the last deleted first, child 1 is the first trashed drawing, so the pager should
        // open at trashIds[0] and page 1.
        grid(trash).getChildAt(1).performClick();
        Intent intent = shadowOf(trash).getNextStartedActivity();
        assertEquals(DeletedDrawingPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(trashIds[0], intent.getLongExtra("drawing_id", 0));

        DeletedDrawingPagerActivity pager = Robolectric.buildActivity(DeletedDrawingPagerActivity.class, intent).setup().get();
        idle();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(trashIds[0], pager.getCurrentDrawingId());
    }

    @Test
    public void whileSelectingATapTogglesInsteadOfOpeningAndTheLastUnselectEndsTheMode() {
        saveAndDelete(2);
        DeletedDrawingListActivity trash = openTrash();
        DeletedDrawingListFragment fragment = (DeletedDrawingListFragment) trash.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        grid(trash).getChildAt(0).performLongClick();
        // Once the long press has started selection, this click toggles the second item, so no
        // activity starts and two items are selected.
        grid(trash).getChildAt(1).performClick();
        idle();
        assertNull(shadowOf(trash).getNextStartedActivity());
        assertEquals(2, fragment.selection.selectedItems.size());
        assertTrue(grid(trash).getChildAt(1).isActivated());

        grid(trash).getChildAt(0).performClick();
        // Unselecting both items leaves the selection empty, which ends the mode and clears the
        // fragment's actionMode.
        grid(trash).getChildAt(1).performClick();
        idle();
        assertFalse(fragment.selection.active);
        assertNull(fragment.actionMode);
        assertFalse(grid(trash).getChildAt(1).isActivated());
    }

    @Test
    public void restoreMovesTheDrawingBackAndUndoSendsItToTheTrashAgain() {
        long[] trashIds = saveAndDelete(2);
        DeletedDrawingListActivity trash = openTrash();
        // The first child is trashIds[1], the last deleted.
        selectFirstAndClick(trash, R.id.restore_action_item);
        assertEquals(1, list(store.deletedDrawings).size());
        assertEquals(1, list(store.savedDrawings).size());
        assertEquals(1, grid(trash).getAdapter().getItemCount());
        long restoredId = ((ImagePath) list(store.savedDrawings).get(0)).timestamp;
        // A restored drawing gets a newly allocated id, later than every trash id.
        assertTrue(restoredId > trashIds[1]);

        // The snackbar's undo action sends the drawing back, and the check below finds it first in
        // the list again under its old trash id.
        trash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertTrue(list(store.savedDrawings).isEmpty());
        assertEquals(2, list(store.deletedDrawings).size());
        assertEquals(trashIds[1], ((ImagePath) list(store.deletedDrawings).get(0)).timestamp);
    }

    @Test
    public void deleteForeverAsksThenRemovesTheFilesAndTheIndexEntry() throws Exception {
        long[] trashIds = saveAndDelete(2);
        DeletedDrawingListActivity trash = openTrash();
        selectFirstAndClick(trash, R.id.delete_forever_action_item);
        File folder = store.storage.getDrawingFile(trashIds[1]);
        // The files still exist while the confirmation dialog is open, so nothing is removed
        // before the user confirms.
        assertTrue(folder.exists());

        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(folder.exists());
        // The index is read as plain text; the other trash entry's id must remain in it.
        String index = new String(Files.readAllBytes(store.storage.indexFile.toPath()));
        assertFalse(index.contains(String.valueOf(trashIds[1])));
        assertTrue(index.contains(String.valueOf(trashIds[0])));
        assertEquals(1, list(store.deletedDrawings).size());
        assertEquals(1, grid(trash).getAdapter().getItemCount());
    }

    @Test
    public void theDeletedPagerClosesWhenTheTrashEmpties() {
        long[] trashIds = saveAndDelete(1);
        Intent intent = new Intent().putExtra("drawing_id", trashIds[0]);
        DeletedDrawingPagerActivity pager = Robolectric.buildActivity(DeletedDrawingPagerActivity.class, intent).setup().get();
        // Restoring the only trashed drawing empties the trash, which must finish a pager opened
        // without the list screen.
        store.restoreFromTrash(trashIds, store.idProvider.allocate(1));
        idle();
        assertTrue(pager.isFinishing());
    }
}
