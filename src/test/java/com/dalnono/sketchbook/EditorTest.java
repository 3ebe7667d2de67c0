/*
 * Drives the drawing editor activity under Robolectric with native graphics, checking how each
 * kind of start intent builds its session. The start intents tested are a size picked in the
 * gallery, a saved drawing id, a bare dimension and a shared image. It then checks pinch zoom,
 * saving on done and leaving with back. Every test opens the activity through open, which runs the
 * full lifecycle and then settles the store, so loading has finished before anything is read.
 * screen and shown read pixels back from the drawing view, and shown first maps a canvas point to
 * view pixels through the session's drawing context, so colour checks are given in canvas units.
 * touch builds multi-pointer finger events that the pinch test here and ImportTextTest reuse.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.general.activities.SavedDrawingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.bridge.DrawingSession;
import app.canvas.CanvasSpec;
import app.files.DrawingManager;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;

/** The editor (a phone in landscape, as it asks): open, show, view, save and leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class EditorTest {

    /**
     * setup() takes the activity through create, start and resume; settling afterwards lets the
     * store's background work finish, so drawingSession and the view's transform can be read.
     */
    static DrawingActivity open(Intent intent) {
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        StoreTest.settle();
        return activity;
    }

    /**
     * A bare editor intent; tests add drawing_id, drawing_dimension or an action to choose how the
     * session starts.
     */
    static Intent editor() {
        return new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class);
    }

    /** The drawing view as the screen shows it. */
    static Bitmap screen(DrawingActivity activity) {
        View view = activity.drawingView;
        // The bitmap takes the view's laid-out size, so the view must already be measured;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour the view shows at a point of the canvas. */
    static int shown(DrawingActivity activity, float x, float y) {
        float[] point = {x, y};
        // mapPoint writes the view coordinates back into point, and rounding picks the nearest
        // pixel; at a scale of 2 with no offset, canvas (200, 150) reads view pixel (400, 300).
        new app.transform.MatrixMapper(activity.drawingSession.drawingContext).mapPoint(x, y, point);
        return screen(activity).getPixel(Math.round(point[0]), Math.round(point[1]));
    }

    @Test
    public void newDrawingFromTheGalleryOpensWhiteAndFitted() throws Exception {
        SavedDrawingListActivity gallery = GalleryTest.start();
        GalleryTest.openSizeDialog(gallery, "400", "300");
        // The gallery's intent is taken from its shadow rather than launched, and the editor is
        // opened from it here.
        DrawingActivity activity = open(shadowOf(gallery).getNextStartedActivity());

        DrawingSession session = activity.drawingSession;
        assertNotNull(session);
        assertEquals(400, session.canvasSpec.width);
        assertEquals(300, session.canvasSpec.height);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
        View view = activity.drawingView;
        // The fit scale is the smaller ratio, so the whole canvas shows; a 1000x600 view gives
        // min(2.5, 2.0) = 2.0.
        float fit = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        assertEquals(fit, session.drawingContext.scaleX, 1e-4);
        // Canvas (200, 150) is the centre of the 400x300 drawing, which a new drawing shows white.
        assertEquals(Color.WHITE, shown(activity, 200, 150));
    }

    @Test
    public void savedDrawingOpensWithItsRasterImageAndTextLayers() throws Exception {
        // The fixed timestamp becomes the saved drawing's id, so the editor can be asked for
        // exactly this drawing.
        CanvasSpec saved = StoreTest.drawing(1_700_000_000_000L);
        StoreTest.save(saved);
        DrawingActivity activity = open(editor().putExtra("drawing_id", saved.id));

        CanvasSpec spec = activity.drawingSession.canvasSpec;
        assertEquals(3, spec.layers.size());
        assertTrue(spec.layers.get(0) instanceof GradientSource);
        assertTrue(spec.layers.get(1) instanceof DynamicGradientSource);
        assertTrue(spec.layers.get(2) instanceof AdjustmentLayer);
        // Pixel checks show the loaded layers are drawn, not only present in the spec.
        assertEquals(Color.RED, shown(activity, 5, 5));
        assertEquals(Color.BLUE, shown(activity, 24, 9));
    }

    @Test
    public void recreatedEditorKeepsItsSession() {
        // The controller is kept so the same activity can be recreated, as on a configuration
        // change.
        org.robolectric.android.controller.ActivityController<DrawingActivity> controller =
                Robolectric.buildActivity(DrawingActivity.class, editor().putExtra("drawing_dimension", new int[]{50, 40})).setup();
        StoreTest.settle();
        DrawingSession session = controller.get().drawingSession;
        controller.recreate();
        StoreTest.settle();
        // The session after recreation must equal the one from before, so recreation must not
        // build a fresh one from the intent's dimension.
        assertEquals(session, controller.get().drawingSession);
    }

    @Test
    public void sharedImageOpensAsANewDrawing() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        // FileProvider.getUriForFile accepts only files under the provider's configured paths,
        // which is why the image goes under Temp Files in the cache.
        File file = new File(context.getCacheDir(), "Temp Files/shared.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Drops FileProvider's cached roots so paths resolve against this test's directories.
        new SavedDrawingPagerTest().forgetFileProviderRoots();
        ProviderInfo provider = context.getPackageManager().getProviderInfo(
                new ComponentName(context, FileProvider.class), PackageManager.GET_META_DATA);
        // The provider is created from its manifest entry, read with meta data, so it gets its
        // path configuration.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        DrawingActivity activity = open(editor().setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri));

        assertEquals(60, activity.drawingSession.canvasSpec.width);
        assertEquals(40, activity.drawingSession.canvasSpec.height);
        // Canvas (30, 20) is the centre of the 60x40 image, which must show its green.
        assertEquals(Color.GREEN, shown(activity, 30, 20));
    }

    /**
     * One pointer per row of points, with ids counting from 0; since a given index always gets the
     * same id, ids stay stable across the events of one gesture, as gesture detection needs.
     */
    static MotionEvent touch(int action, float[][] points, long down) {
        int count = points.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsTheViewAndFitRestoresIt() throws Exception {
        DrawingActivity activity = open(editor().putExtra("drawing_dimension", new int[]{400, 300}));
        float fit = activity.drawingSession.drawingContext.scaleX;
        View view = activity.drawingView;
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][]{{cx - 20, cy}}, down));
        // The pointer index 1 shifted into the action marks the second finger landing.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{cx - 20, cy}, {cx + 20, cy}}, down));
        // The fingers spread from 40 px apart to 80 px, a span ratio of 2, which is why the scale
        // must double.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][]{{cx - 40, cy}, {cx + 40, cy}}, down));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][]{{cx - 40, cy}}, down));
        assertEquals(2 * fit, activity.drawingSession.drawingContext.scaleX, 1e-3);

        // Clicking closeToolPanelButton must bring the scale back to the fitted value.
        activity.findViewById(R.id.closeToolPanelButton).performClick();
        assertEquals(fit, activity.drawingSession.drawingContext.scaleX, 1e-4);
    }

    @Test
    public void doneSavesTheDrawingForTheGallery() throws Exception {
        DrawingActivity activity = open(editor().putExtra("drawing_dimension", new int[]{50, 40}));
        long id = activity.drawingSession.canvasSpec.id;
        // The click saves and finishes; settling lets the save reach the store before its
        // thumbnail and list entry are checked.
        activity.findViewById(R.id.openToolPanelButton).performClick();
        StoreTest.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        DrawingManager store = DrawingManager.instance;
        assertTrue(store.storage.getThumbnailFile(id).exists());
        assertTrue(StoreTest.ids(store.savedDrawings.getPrimary()).contains(id));
    }

    @Test
    public void backAsksToSaveOrDiscardAChangedDrawing() throws Exception {
        DrawingActivity activity = open(editor().putExtra("drawing_dimension", new int[]{50, 40}));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("an unchanged drawing just closes", activity.isFinishing());

        DrawingActivity changed = open(editor().putExtra("drawing_dimension", new int[]{50, 40}));
        // markChanged makes the session count as changed, so back asks instead of closing.
        changed.drawingSession.markChanged();
        changed.getOnBackPressedDispatcher().onBackPressed();
        StoreTest.settle();
        assertFalse(changed.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button discards: the editor finishes, the state becomes DISCARDED and no
        // saved file exists for the id.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StoreTest.settle();
        assertTrue(changed.isFinishing());
        assertEquals(app.drawing.ui.SaveState.DISCARDED, changed.drawingSession.saveState);
        assertFalse(DrawingManager.instance.storage.getSavedFile(changed.drawingSession.canvasSpec.id).exists());
    }
}
