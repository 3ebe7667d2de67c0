/*
 * Exercises the saved-drawings gallery through its list activity: the grid, the new-drawing size
 * dialog, selection in an action mode, and the delete, duplicate, export and share actions. start
 * seeds DrawingManager.instance, the store the helpers and assertions share, by posting saves to
 * its worker, then launches the activity. save and selectTwoAndClick settle after each step, so
 * worker and UI work has run before any check. The grid lists drawings newest first, which the
 * expected orders and child positions rely on. openSizeDialog and start are also used by
 * EditorTest to open an editor from the gallery.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.general.activities.SavedDrawingListActivity;
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity;
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.canvas.CanvasSpec;
import app.files.DrawingManager;
import app.files.SaveDrawingTask;
import app.files.WorkerState;
import app.image.ImagePath;
import app.model.ItemList;
import dialogs.CanvasSizeDialog;

/** The gallery of saved drawings, driven through the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static void save(long id) {
        DrawingManager store = DrawingManager.instance;
        // The same value serves as the canvas id and both trailing arguments, so a drawing saved
        // as 2000 is later listed with timestamp 2000; settle runs the post before returning.
        store.worker.post(new SaveDrawingTask(store, new WorkerState(store.worker.getLooper()), new CanvasSpec(40, 30, id), id, id));
        StoreTest.settle();
    }

    static SavedDrawingListActivity start(long... ids) throws Exception {
        // PicassoProvider is a content provider, so it is set up by hand before the activity
        // starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps each authority's roots for the process; each test has its own files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection is needed since the field is private; get(null) reads it as a static field.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Drawings are saved before the activity starts, so its first load lists them; with no ids
        // the gallery opens empty.
        for (long id : ids)
            save(id);
        SavedDrawingListActivity activity = Robolectric.setupActivity(SavedDrawingListActivity.class);
        StoreTest.settle();
        return activity;
    }

    private static SavedDrawingListFragment fragment(SavedDrawingListActivity activity) {
        // The list fragment sits in fragmentContainer; tests read its adapter, action mode and
        // child dialogs directly.
        return (SavedDrawingListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static RecyclerView grid(SavedDrawingListActivity activity) {
        return activity.findViewById(R.id.drawings);
    }

    private static List<Long> savedIds() {
        return StoreTest.ids(DrawingManager.instance.savedDrawings.getPrimary());
    }

    /** Long-presses the first drawing, taps the second, then picks an item of the action mode. */
    private static void selectTwoAndClick(SavedDrawingListActivity activity, int item) {
        // The long press starts the action mode with the first cell selected, and the tap then
        // adds the second while the mode is on.
        grid(activity).getChildAt(0).performLongClick();
        grid(activity).getChildAt(1).performClick();
        StoreTest.settle();
        // The item runs through the mode's own menu as if tapped.
        fragment(activity).actionMode.getMenu().performIdentifierAction(item, 0);
        StoreTest.settle();
    }

    @Test
    public void gridShowsSavedDrawingsNewestFirstAndRefreshes() throws Exception {
        SavedDrawingListActivity activity = start(1000L, 2000L);
        RecyclerView grid = grid(activity);
        // Two saved drawings give two cells and hide the empty view.
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        List<?> items = (List<?>) fragment(activity).drawingsAdapter.items;
        // Newest first: 2000 comes before 1000.
        assertEquals(2000L, ((ImagePath) items.get(0)).timestamp);
        assertTrue(new File(((ImagePath) items.get(0)).thumbnailPath).exists());

        // A save made after the screen is up still reaches the adapter, so the list follows the
        // store.
        save(3000L);
        assertEquals(3, grid.getAdapter().getItemCount());

        // While a save runs, the "saving" dialog shows.
        DrawingManager.instance.pendingSaves.setStateAndNotify(new ItemList(List.of(4000L)));
        assertNotNull(fragment(activity).getChildFragmentManager().findFragmentByTag("loading_dialog"));
        // Emptying pendingSaves and settling must remove the dialog again.
        DrawingManager.instance.pendingSaves.setStateAndNotify(new ItemList());
        StoreTest.settle();
        assertNull(fragment(activity).getChildFragmentManager().findFragmentByTag("loading_dialog"));

        // A tap opens the pager at that drawing.
        grid.getChildAt(1).performClick();
        // After the save of 3000 the order is 3000, 2000, 1000, so the second cell opens 2000.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedDrawingPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2000L, intent.getLongExtra("drawing_id", 0));
    }

    /**
     * Taps newDrawingButton, fills the canvas_size dialog and confirms; the dialog is returned so
     * callers can read its source size. A refused size shows a toast and starts nothing.
     */
    static CanvasSizeDialog openSizeDialog(SavedDrawingListActivity activity, String width, String height) {
        activity.findViewById(R.id.newDrawingButton).performClick();
        StoreTest.settle();
        CanvasSizeDialog dialog = (CanvasSizeDialog) fragment(activity).getChildFragmentManager().findFragmentByTag("canvas_size");
        dialog.widthInput.setText(width);
        dialog.heightInput.setText(height);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StoreTest.settle();
        return dialog;
    }

    @Test
    public void newDrawingStartsTheEditorWithTheEnteredSize() throws Exception {
        SavedDrawingListActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());

        openSizeDialog(activity, "0", "600");
        // A zero width is refused as invalid.
        assertEquals(activity.getString(R.string.invalid_canvas_size), ShadowToast.getTextOfLatestToast());
        CanvasSizeDialog dialog = openSizeDialog(activity, "100000", "600");
        // The limit is 1.5 times the larger source side, truncated; sources of 1080 and 1920 would
        // give 2880, so 100000 is too large.
        int max = (int) (Math.max(dialog.sourceWidth, dialog.sourceHeight) * 1.5f);
        assertEquals(activity.getString(R.string.canvas_size_too_large, max), ShadowToast.getTextOfLatestToast());
        // Neither refused size started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        openSizeDialog(activity, "300", "200");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dalnono.sketchbook.drawing.DrawingActivity", intent.getComponent().getClassName());
        // The entered size travels as drawing_dimension, width first.
        assertArrayEquals(new int[]{300, 200}, intent.getIntArrayExtra("drawing_dimension"));
    }

    @Test
    public void deletingTwoSelectedDrawingsCanBeUndone() throws Exception {
        SavedDrawingListActivity activity = start(1000L, 2000L);
        selectTwoAndClick(activity, R.id.delete_action_item);
        // Deleting moves both drawings from savedDrawings to deletedDrawings, and the grid
        // empties.
        assertTrue(savedIds().isEmpty());
        assertEquals(2, ((List<?>) DrawingManager.instance.deletedDrawings.getPrimary()).size());
        assertEquals(0, grid(activity).getAdapter().getItemCount());

        // The snackbar's action undoes the delete, restoring both, newest first.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        StoreTest.settle();
        assertEquals(List.of(2000L, 1000L), savedIds());
        assertTrue(((List<?>) DrawingManager.instance.deletedDrawings.getPrimary()).isEmpty());
    }

    @Test
    public void aLongPressShowsItsCellSelectedAndAfterTheLastUnselectANewModeStarts() throws Exception {
        SavedDrawingListActivity activity = start(1000L, 2000L);
        grid(activity).getChildAt(0).performLongClick();
        StoreTest.settle();
        assertTrue(grid(activity).getChildAt(0).isActivated());

        // Tapping the only selected cell unselects it, which ends the action mode and clears its
        // activated state.
        grid(activity).getChildAt(0).performClick();
        StoreTest.settle();
        assertNull(fragment(activity).actionMode);
        assertFalse(grid(activity).getChildAt(0).isActivated());

        // A fresh long press must start a new mode; an empty Sketchbook log shows none of these
        // steps logged under that tag.
        grid(activity).getChildAt(1).performLongClick();
        StoreTest.settle();
        assertNotNull(fragment(activity).actionMode);
        assertTrue(grid(activity).getChildAt(1).isActivated());
        assertTrue(ShadowLog.getLogsForTag("Sketchbook").isEmpty());
    }

    @Test
    public void selectedDrawingsDuplicateExportAndShare() throws Exception {
        SavedDrawingListActivity activity = start(1000L, 2000L);
        selectTwoAndClick(activity, R.id.duplicate_action_item);
        // Duplicating two drawings adds two, giving four, and asks for no permission.
        assertEquals(4, savedIds().size());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Export asks for the permission; once it is given, the selection is written to Pictures.
        selectTwoAndClick(activity, R.id.export_action_item);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sketchbook");
        // Before the permission the Pictures/Sketchbook folder is absent or empty.
        assertFalse(pictures.exists() && pictures.list().length > 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission is granted on the application's shadow, then the granted result is handed
        // to the activity to resume the export.
        shadowOf(RuntimeEnvironment()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        StoreTest.settle();
        // One file per selected drawing.
        assertEquals(2, pictures.listFiles().length);

        selectTwoAndClick(activity, R.id.share_action_item);
        // Sharing wraps an ACTION_SEND_MULTIPLE of PNG content URIs from the app's provider in a
        // chooser; a non-null getType shows the URIs resolve through that provider.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/png", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.dalnono.sketchbook.provider", uris.get(0).getAuthority());
        assertNotNull(activity.getContentResolver().getType(uris.get(0)));
    }

    private static android.app.Application RuntimeEnvironment() {
        // The application Robolectric runs the test in, whose shadow grants permissions.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
