/*
 * Drives the saved-drawing pager end to end. Setup saves three 40x30 drawings through the shared
 * store's worker, opens the gallery, taps its middle tile and starts the pager from the intent
 * that tap produced. Each test then works the pager (swiping, fullscreen, the toolbar menu) and
 * checks the store's saved and deleted lists together with the pager's adapter. The store's worker
 * looper and the main looper only run when told to, so every step that posts work is followed by
 * idle() before anything is checked.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.general.activities.SavedDrawingListActivity;
import com.dalnono.sketchbook.general.activities.SavedDrawingPagerActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.drawinglist.SavedDrawingPageFragment;
import app.files.DrawingManager;
import app.files.SaveDrawingTask;
import app.files.WorkerState;
import app.image.ImagePath;
import app.canvas.CanvasSpec;

/** The pager of saved drawings, on drawings saved through the store. */
@RunWith(RobolectricTestRunner.class)
public class SavedDrawingPagerTest {

    /**
     * The shared store singleton; its worker runs the saves and deletes, and its lists hold the
     * saved and trashed drawings.
     */
    DrawingManager store;
    /**
     * Three ids from the store's allocator, each passed to SaveDrawingTask as both of its last two
     * arguments and read back as the saved drawing's timestamp.
     */
    long[] ids;
    /**
     * The pager under test, started from the gallery's tap on position 1.
     */
    SavedDrawingPagerActivity activity;

    @Before
    public void saveThreeAndOpenTheMiddleOne() {
        // Robolectric starts no provider of the manifest: Picasso's gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        store = DrawingManager.instance;
        // One call reserves all three ids the drawings are saved under.
        ids = store.idProvider.allocate(3);
        // Each save is only posted here; none of them runs until the worker looper is idled.
        for (long id : ids)
            store.worker.post(new SaveDrawingTask(store, new WorkerState(store.worker.getLooper()), new CanvasSpec(40, 30, id), id, id));
        // Runs the three saves on the worker and whatever they post to the main thread, so the
        // gallery below already finds them.
        idle();
        // The gallery shows them newest first: ids[2], ids[1], ids[0]. A tap opens the pager.
        SavedDrawingListActivity gallery = Robolectric.setupActivity(SavedDrawingListActivity.class);
        idle();
        RecyclerView grid = gallery.findViewById(R.id.drawings);
        // Position 1 is the middle drawing, ids[1], so the pager opens with a neighbour on each
        // side: item 0 is ids[2] and item 2 is ids[0].
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The gallery starts the pager for a result, so the intent is read from that queue and not
        // from the plain started ones.
        Intent intent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // setup() takes the pager through create, start and resume, as on a device.
        activity = Robolectric.buildActivity(SavedDrawingPagerActivity.class, intent).setup().get();
        // Lets the pages load their images, which the first test checks through the progress bar.
        idle();
    }

    // FileProvider keeps each authority's roots in a static map, while Robolectric gives every test
    // another files dir: a test that shares starts and ends with the map empty.
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field of the library, so reflection is the only way to
        // reach and clear it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    /**
     * A save on the worker publishes on the main thread, and main-thread work may post back to the
     * worker; two rounds of worker then main cover a chain of that depth, and work posted any
     * later stays pending.
     */
    void idle() {
        shadowOf(store.worker.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(store.worker.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list the store currently publishes, newest first, as in the gallery; it is read raw,
     * since getPrimary's element type is not known here.
     */
    List saved() {
        return (List) store.savedDrawings.getPrimary();
    }

    /**
     * Finds a page by its drawing id and not by its position; a page the pager has not attached is
     * not among the fragments and ends in the AssertionError.
     */
    SavedDrawingPageFragment page(long id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SavedDrawingPageFragment && ((SavedDrawingPageFragment) f).drawingId == id)
                return (SavedDrawingPageFragment) f;
        throw new AssertionError("no page for " + id);
    }

    void clickMenu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no item has that id, so the assert fails as
        // soon as the menu lacks the action.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        // Menu actions post their work to the store, so both loopers are run before the test looks
        // at the result.
        idle();
    }

    @Test
    public void opensAtTheGivenDrawingWithItsFullImage() {
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(ids[1], activity.getCurrentDrawing().timestamp);
        SavedDrawingPageFragment page = page(ids[1]);
        // The progress bar is gone once the full image has loaded.
        assertEquals(View.GONE, page.progressBar.getVisibility());
    }

    @Test
    public void swipingShowsTheOtherDrawings() {
        // Item 2 is the oldest drawing, ids[0], because the pager keeps the gallery's newest-first
        // order.
        activity.pager.setCurrentItem(2);
        idle();
        assertEquals(ids[0], activity.getCurrentDrawing().timestamp);
        assertTrue(page(ids[0]).isResumed());
    }

    @Test
    public void aTapOnTheImageTogglesFullscreen() {
        View decor = activity.getWindow().getDecorView();
        // The first tap enters fullscreen and hides the action bar, and the second tap restores
        // both.
        page(ids[1]).imageView.performClick();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());
        page(ids[1]).imageView.performClick();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void theMenuButtonOpensTheDrawingInTheEditor() {
        activity.findViewById(R.id.menuButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The editor is checked by class name, as a string.
        assertEquals("com.dalnono.sketchbook.drawing.DrawingActivity", started.getComponent().getClassName());
        // A 0 here would mean the drawing_id extra is missing.
        assertEquals(ids[1], started.getLongExtra("drawing_id", 0));
    }

    @Test
    public void deleteMovesTheDrawingToTrashAndUndoBringsItBack() {
        // Delete moves the shown drawing out of the three saved into the trash, and the adapter
        // drops its page.
        clickMenu(R.id.delete);
        assertEquals(2, saved().size());
        assertEquals(1, ((List) store.deletedDrawings.getPrimary()).size());
        assertEquals(2, activity.pagerAdapter.getCount());

        // Moving to another page first shows that undo turns the pager back to the restored
        // drawing, wherever it stands.
        activity.pager.setCurrentItem(0);
        // The snackbar's action button is the undo.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(3, saved().size());
        assertEquals(0, ((List) store.deletedDrawings.getPrimary()).size());
        // The pager turns back to the restored drawing.
        assertEquals(ids[1], activity.getCurrentDrawing().timestamp);
    }

    @Test
    public void deletingTheLastDrawingClosesThePager() {
        // The two other drawings go to the trash straight through the store, with two fresh ids
        // for their trash entries, leaving the shown drawing as the only one.
        store.moveToTrash(new long[]{ids[0], ids[2]}, store.idProvider.allocate(2));
        idle();
        // With one drawing left the pager stays open.
        assertFalse(activity.isFinishing());
        clickMenu(R.id.delete);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void duplicateAddsACopy() {
        clickMenu(R.id.duplicate);
        assertEquals(4, saved().size());
        // Duplicating asks for no permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The copy is first in the newest-first list, and its timestamp is above all three saved
        // ones.
        ImagePath copy = (ImagePath) saved().get(0);
        assertTrue(copy.timestamp > ids[2]);
        assertEquals(4, activity.pagerAdapter.getCount());
        // The pager stays on the drawing it showed.
        assertEquals(ids[1], activity.getCurrentDrawing().timestamp);
    }

    @Test
    public void exportWritesThePictureOnceThePermissionIsGiven() throws Exception {
        // The public Pictures/Sketchbook directory the export is expected to write into.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sketchbook");
        clickMenu(R.id.exportImage);
        // Without the permission nothing is written: it is asked for.
        assertFalse(dir.exists() && dir.list().length > 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Once given, the drawing on screen is exported; later exports need no asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the activity as the system would once the user has allowed the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        File[] pictures = dir.listFiles();
        assertEquals(1, pictures.length);
        // saved().get(1) is ids[1], the drawing on screen; equal bytes mean the export copies its
        // full image as it is.
        byte[] full = Files.readAllBytes(new File(((ImagePath) saved().get(1)).fullImagePath).toPath());
        assertArrayEquals(full, Files.readAllBytes(pictures[0].toPath()));
        clickMenu(R.id.export);
        // A second file, not an overwrite: each export gets a file of its own.
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void shareSendsTheFullImage() throws Exception {
        // Clears the roots at the start as well, so the provider builds them from this test's
        // files dir even if an earlier run left entries in the static map.
        forgetFileProviderRoots();
        clickMenu(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.shareView), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(activity.getString(R.string.shareText), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalnono.sketchbook.provider", uri.getAuthority());
        // The shared file is the shown drawing's full.png, found under a directory named by its
        // id.
        assertTrue(uri.getPath().endsWith("/" + ids[1] + "/full.png"));
        // Without the read grant the receiving app could not open the content URI.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
