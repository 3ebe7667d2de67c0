/*
 * Robolectric tests that open the editor on a stored two-layer drawing and work its layers panel.
 * They select, hide, delete and drag rows, use the layer menu, and recolour the background, then
 * check the layer list, the current layer and the shown pixels before and after undo. openPanel
 * builds the drawing from layer, saves it and opens the panel. Every action is followed by settle
 * before any assertion, so store work and posted main-looper callbacks have run. The helpers
 * touch, onView, pixel and menu are reused across tests, and shown comes from EditorTest.
 */
package com.dalnono.sketchbook;

import static com.dalnono.sketchbook.EditorTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.PixelSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapSource;
import app.canvas.CanvasData;
import app.canvas.CanvasSpec;
import app.transform.MatrixMapper;
import drawing.layers.LayerViewHolder;
import layers.GradientSource;
import layers.GradientSourceHolder;
import app.dialog.AlertAdapterFragment;

/** The layers panel and the layer menu: a red layer under a blue square, on white. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class LayersTest {

    /**
     * Builds a 40x30 layer that is transparent except for a band at x in [0, right) and y in [0,
     * 10). In openPanel, red with right 20 and blue with right 10 put blue over red at (5, 5),
     * only red at (15, 5), and neither at (30, 20).
     */
    static GradientSource layer(int color, int right) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Clearing to transparent lets lower layers and the background show outside the band.
        bitmap.eraseColor(Color.TRANSPARENT);
        for (int x = 0; x < right; x++)
            for (int y = 0; y < 10; y++)
                bitmap.setPixel(x, y, color);
        return new GradientSource(new BitmapSource(40, 30, 0, 0, bitmap));
    }

    /** The editor on a saved drawing of two layers, its layers panel open. */
    static DrawingActivity openPanel() throws Exception {
        // Index 0 is drawn beneath index 1, as the later hide, delete and reorder assertions show.
        List<GradientSourceHolder> layers = new ArrayList<>();
        layers.add(layer(Color.RED, 20));
        layers.add(layer(Color.BLUE, 10));
        CanvasSpec saved = new CanvasSpec(1_700_000_000_000L, 40, 30, new CanvasData(Color.WHITE, true), layers);
        // The drawing is stored first so the editor can load it by the id passed below.
        StoreTest.save(saved);
        DrawingActivity activity = EditorTest.open(EditorTest.editor().putExtra("drawing_id", saved.id));
        // After this click, panelListsTheBackgroundAndTwoLayers expects the tool panel fully slid
        // in (translationX 0).
        activity.findViewById(R.id.backButton).performClick();
        settle();
        return activity;
    }

    /**
     * Drains the store's work first, then runs one second of main-looper time so animations and
     * posted callbacks finish.
     */
    static void settle() {
        StoreTest.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Adapter position 0 is the background row, and positions 1 and 2 are layers 0 and 1. The cast
     * view holder is null for a position that is not laid out.
     */
    static LayerViewHolder row(DrawingActivity activity, int position) {
        return (LayerViewHolder) activity.toolsRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the spec's own list, so reads made after an action see its effect.
     */
    static List<GradientSourceHolder> layers(DrawingActivity activity) {
        return activity.drawingSession.canvasSpec.layers;
    }

    static void undo(DrawingActivity activity) {
        activity.findViewById(R.id.undoButton).performClick();
        settle();
    }

    @Test
    public void panelListsTheBackgroundAndTwoLayers() throws Exception {
        DrawingActivity activity = openPanel();
        assertEquals(0f, activity.toolPanel.getTranslationX(), 0);
        RecyclerView list = activity.toolsRecycler;
        // Three rows: the background plus the two layers.
        assertEquals(3, list.getChildCount());
        assertEquals(null, row(activity, 0).boundLayer);
        assertSame(layers(activity).get(0), row(activity, 1).boundLayer);
        assertSame(layers(activity).get(1), row(activity, 2).boundLayer);
        // the background row is at the bottom, the current layer's row highlighted
        assertEquals(true, row(activity, 0).itemView.getTop() > row(activity, 2).itemView.getTop());
        // Row 2 is blue, the current layer right after opening.
        int highlight = activity.getColor(R.color.currentLayerItemBg);
        assertEquals(highlight, ((ColorDrawable) row(activity, 2).itemView.getBackground()).getColor());
        assertNotEquals(highlight, ((ColorDrawable) row(activity, 1).itemView.getBackground()).getColor());
        // each layer row shows its layer
        View thumbnail = row(activity, 2).layerView;
        Bitmap shown = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
        thumbnail.draw(new Canvas(shown));
        // Fits the 40x30 canvas inside the thumbnail without distortion. For an 80x80 thumbnail,
        // scale is 2, the image is 80x60 and centred, and canvas point (5, 5) lands at (10, 20).
        float scale = Math.min(thumbnail.getWidth() / 40f, thumbnail.getHeight() / 30f);
        assertEquals(Color.BLUE, shown.getPixel(Math.round((thumbnail.getWidth() - 40 * scale) / 2 + 5 * scale),
                Math.round((thumbnail.getHeight() - 30 * scale) / 2 + 5 * scale)));
    }

    @Test
    public void selectHideAndDeleteEachUndo() throws Exception {
        DrawingActivity activity = openPanel();
        GradientSourceHolder red = layers(activity).get(0);
        GradientSourceHolder blue = layers(activity).get(1);
        // Selecting a layer is itself undoable, as the undo below restores blue as current.
        row(activity, 1).layerView.performClick();
        settle();
        assertSame(red, activity.drawingSession.canvasSpec.currentLayer);
        assertEquals(activity.getColor(R.color.currentLayerItemBg), ((ColorDrawable) row(activity, 1).itemView.getBackground()).getColor());
        undo(activity);
        assertSame(blue, activity.drawingSession.canvasSpec.currentLayer);

        // Hiding blue uncovers red at (5, 5).
        row(activity, 2).visibilityButton.performClick();
        assertEquals(Color.RED, shown(activity, 5, 5));
        undo(activity);
        assertEquals(Color.BLUE, shown(activity, 5, 5));

        // Deleting blue leaves only red in the list.
        row(activity, 2).deleteButton.performClick();
        settle();
        assertEquals(1, layers(activity).size());
        assertEquals(Color.RED, shown(activity, 5, 5));
        undo(activity);
        assertEquals(2, layers(activity).size());
        assertEquals(Color.BLUE, shown(activity, 5, 5));
    }

    /**
     * Sends a one-pointer event. Passing the same down time ties the events into one gesture.
     */
    static void touch(View view, int action, float x, float y, long down) {
        view.dispatchTouchEvent(EditorTest.touch(action, new float[][]{{x, y}}, down));
    }

    @Test
    public void draggingARowReordersTheLayers() throws Exception {
        DrawingActivity activity = openPanel();
        GradientSourceHolder blue = layers(activity).get(1);
        RecyclerView list = activity.toolsRecycler;
        View top = row(activity, 2).itemView;
        View below = row(activity, 1).itemView;
        float x = top.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // Clears the log so only this drag's entries are checked below.
        ShadowLog.clear();
        touch(list, MotionEvent.ACTION_DOWN, x, top.getTop() + 5, down);
        // Holds the press for one second of main-looper time before the first move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves in 10 px steps from 5 px inside the top row (blue) to 5 px above the bottom of the
        // row below it (red), with 50 ms of looper time after each step.
        for (int y = top.getTop() + 5; y <= below.getBottom() - 5; y += 10) {
            touch(list, MotionEvent.ACTION_MOVE, x, y, down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touch(list, MotionEvent.ACTION_UP, x, below.getBottom() - 5, down);
        settle();
        // the bars are disabled and restored once each, so the drag logs no exception
        assertTrue(ShadowLog.getLogsForTag("Sketchbook").isEmpty());

        // Blue is now at index 0, beneath red, so (5, 5) shows red.
        assertSame(blue, layers(activity).get(0));
        assertEquals(Color.RED, shown(activity, 5, 5));
        undo(activity);
        assertSame(blue, layers(activity).get(1));
        assertEquals(Color.BLUE, shown(activity, 5, 5));
    }

    /**
     * A layer never drawn on has no bitmap and reads as 0 (transparent). Otherwise the canvas
     * point is shifted by the source's x and y, because its bitmap need not start at the canvas
     * origin.
     */
    static int pixel(GradientSourceHolder layer, int x, int y) {
        BitmapSource source = ((GradientSource) layer).bitmapSource;
        return source.bitmap == null ? 0 : source.bitmap.getPixel(x - source.x, y - source.y);
    }

    /** Where the view shows a point of the canvas. */
    static float[] onView(DrawingActivity activity, float x, float y) {
        float[] point = {x, y};
        // mapPoint writes the view coordinates into point, mapping through the session's drawing
        // context.
        new MatrixMapper(activity.drawingSession.drawingContext).mapPoint(x, y, point);
        return point;
    }

    @Test
    public void addLayerTakesTheNextStroke() throws Exception {
        // A fresh 40x30 drawing, which starts with one layer.
        DrawingActivity activity = EditorTest.open(EditorTest.editor().putExtra("drawing_dimension", new int[]{40, 30}));
        GradientSourceHolder first = layers(activity).get(0);
        // Adds a layer on top and makes it current.
        activity.findViewById(R.id.overlayView).performClick();
        assertEquals(2, layers(activity).size());
        GradientSourceHolder added = layers(activity).get(1);
        assertSame(added, activity.drawingSession.canvasSpec.currentLayer);

        View view = activity.drawingView;
        long down = SystemClock.uptimeMillis();
        // Strokes canvas points x = 25, 30, 35 at y = 20: DOWN at the first, MOVE at 30, UP at the
        // last.
        for (int x = 25; x <= 35; x += 5) {
            float[] point = onView(activity, x, 20);
            touch(view, x == 25 ? MotionEvent.ACTION_DOWN : x == 35 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, point[0], point[1], down);
        }
        settle();
        // The stroke lands fully opaque on the new layer and leaves the first layer untouched.
        assertEquals(0xFF, Color.alpha(pixel(added, 30, 20)));
        assertEquals(0, pixel(first, 30, 20));
    }

    /** Taps the current layer's row and then the menu button. */
    static void menu(DrawingActivity activity, int button) {
        // The last adapter position is the top row. In these tests that is blue, the current
        // layer.
        row(activity, activity.layerAdapter.getItemCount() - 1).layerView.performClick();
        settle();
        activity.findViewById(button).performClick();
        settle();
    }

    @Test
    public void menuOpacityMergeDuplicateAndDeleteEachUndo() throws Exception {
        DrawingActivity activity = openPanel();
        GradientSourceHolder blue = layers(activity).get(1);
        menu(activity, R.id.decrease_btn);
        View window = activity.findViewById(R.id.layer_window_layout);
        // A press and release inside the menu window, with down time 0. After it, the opacity is
        // 0.99, one hundredth below full.
        touch(window, MotionEvent.ACTION_DOWN, 1, 1, 0);
        touch(window, MotionEvent.ACTION_UP, 1, 1, 0);
        settle();
        assertEquals(0.99f, blue.paintState.opacity, 1e-6);
        // At 0.99 opacity, blue blends with what lies beneath it.
        assertNotEquals(Color.BLUE, shown(activity, 5, 5));
        undo(activity);
        assertEquals(1f, blue.paintState.opacity, 0);
        assertEquals(Color.BLUE, shown(activity, 5, 5));

        // Merging keeps both layers' pixels: blue at (5, 5) and red at (15, 5), where only red was
        // drawn.
        menu(activity, R.id.merge_btn);
        assertEquals(1, layers(activity).size());
        assertEquals(Color.BLUE, shown(activity, 5, 5));
        assertEquals(Color.RED, shown(activity, 15, 5));
        undo(activity);
        assertEquals(2, layers(activity).size());

        // The copy goes on top as a new object and becomes current.
        menu(activity, R.id.copy_layer_btn);
        assertEquals(3, layers(activity).size());
        assertNotSame(blue, layers(activity).get(2));
        assertSame(layers(activity).get(2), activity.drawingSession.canvasSpec.currentLayer);
        undo(activity);
        assertEquals(2, layers(activity).size());

        menu(activity, R.id.delete_layer_btn);
        assertEquals(1, layers(activity).size());
        assertEquals(Color.RED, shown(activity, 5, 5));
        undo(activity);
        assertSame(blue, layers(activity).get(1));
    }

    @Test
    public void backgroundTakesAPickedColourAndUndoes() throws Exception {
        DrawingActivity activity = openPanel();
        // Tapping the background row opens the colour picker fragment found by picker.
        row(activity, 0).layerView.performClick();
        settle();
        AlertAdapterFragment picker = picker(activity);
        ((EditText) picker.getDialog().findViewById(R.id.hex_edit_text)).setText("00FF00");
        // The typed colour is applied when the dialog is cancelled, as the green check shows.
        picker.getDialog().cancel();
        settle();
        // (30, 20) lies outside both bands, so it shows the background.
        assertEquals(Color.GREEN, shown(activity, 30, 20));
        undo(activity);
        assertEquals(Color.WHITE, shown(activity, 30, 20));

        row(activity, 0).visibilityButton.performClick();
        assertNotEquals(Color.WHITE, shown(activity, 30, 20));
        undo(activity);

        // or picked from the screen: the red of the lower layer
        row(activity, 0).layerView.performClick();
        settle();
        // Switches the picker to picking a colour from the screen.
        picker(activity).getDialog().findViewById(R.id.pick_flipper).performClick();
        settle();
        PixelSelectorView selector = activity.findViewById(R.id.pixel_selector_view);
        float[] point = onView(activity, 15, 5);
        // The press starts at the top of the selector, level with canvas x 15. It is released
        // ringRadius below the view point of canvas (15, 5), where only red is drawn.
        touch(selector, MotionEvent.ACTION_DOWN, point[0], 0, 0);
        touch(selector, MotionEvent.ACTION_UP, point[0], point[1] + selector.ringRadius, 0);
        settle();
        assertEquals(Color.RED, shown(activity, 30, 20));
    }

    /**
     * Returns the first AlertAdapterFragment attached, or null if there is none.
     */
    static AlertAdapterFragment picker(DrawingActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof AlertAdapterFragment) return (AlertAdapterFragment) f;
        return null;
    }
}
