/*
 * Drives the drawing editor under Robolectric with native graphics in landscape by sending
 * synthetic touches to the drawing view and reading back displayed pixels with EditorTest.shown.
 * select writes tool state straight into the session's ColorSampler instead of going through the
 * brush options sheet. stroke maps canvas points to view points and sends them as one gesture with
 * a shared down time. The tests cover brush, eraser, smudge and glow strokes, the fill tool, undo
 * on a merged layer and on a plain canvas, and the saved thumbnail.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.List;

import app.bitmap.BitmapSource;
import app.files.DrawingManager;
import app.image.ImagePath;
import app.transform.MatrixMapper;
import drawing.pixelpicker.ColorSampler;
import layers.GradientSource;
import remoteconfig.fetch.ConfigFetcher;

/** The editor's strokes (brush, eraser, smudge, glow), the fill tool, undo and redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class BrushTest {
    /**
     * BRUSH, ERASER, GLOW and SMUDGE are indices into brushConfigs and become currentBrushId; FILL
     * is never used as an index, because select gives it a null brush.
     */
    static final int BRUSH = 0, ERASER = 2, GLOW = 4, SMUDGE = 8, FILL = 1002;

    /**
     * Opens a blank 400x300 canvas through the drawing_dimension extra, and every canvas point in
     * these tests lies inside it.
     */
    static DrawingActivity open() {
        return EditorTest.open(EditorTest.editor().putExtra("drawing_dimension", new int[]{400, 300}));
    }

    /** Selects a tool as the brush options sheet does: a preset slot, or the fill tool. */
    static void select(DrawingActivity activity, int id) {
        ColorSampler tools = (ColorSampler) activity.drawingSession.colorSampler;
        tools.currentBrushId = id;
        // Any id other than FILL must be a valid index into brushConfigs, or the array read throws
        // before the brush is replaced.
        tools.brush = id == FILL ? null : new ConfigFetcher(((BrushConfig[]) tools.brushConfigs)[id]);
    }

    /** One finger down at the first canvas point, moved through the others, up at the last. */
    static void stroke(DrawingActivity activity, float[]... points) {
        // Every event of the stroke shares this down time, so the view receives them as a single
        // gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float[] p = new float[2];
            // A new mapper per point reads the drawing context as it is when that point is sent.
            new MatrixMapper(activity.drawingSession.drawingContext).mapPoint(points[i][0], points[i][1], p);
            // The first point is a down and the last an up, so two points give a down and an up
            // with no move, and a single point is sent only as a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.drawingView.dispatchTouchEvent(EditorTest.touch(action, new float[][]{p}, down));
        }
    }

    @Test
    public void brushEraserSmudgeAndGlowChangeThePixelsAlongTheirPath() throws Exception {
        DrawingActivity activity = open();
        select(activity, BRUSH);
        stroke(activity, new float[]{50, 100}, new float[]{200, 100}, new float[]{350, 100});
        // The brush line runs along y=100 from x=50 to x=350, so (200, 100) lies on its middle.
        assertEquals(Color.BLACK, EditorTest.shown(activity, 200, 100));

        select(activity, ERASER);
        // The eraser crosses the black line vertically at x=100, so only that crossing turns white
        // and (150, 100) keeps its black.
        stroke(activity, new float[]{100, 50}, new float[]{100, 100}, new float[]{100, 150});
        assertEquals(Color.WHITE, EditorTest.shown(activity, 100, 100));
        assertEquals(Color.BLACK, EditorTest.shown(activity, 150, 100));

        select(activity, SMUDGE);
        // The smudge starts just above the line at y=90 and drags down through it to y=200.
        stroke(activity, new float[]{250, 90}, new float[]{250, 150}, new float[]{250, 200});
        // The test expects the line's black to be gone at the crossing and black to appear at
        // (250, 210) below the drag.
        assertEquals(Color.WHITE, EditorTest.shown(activity, 250, 100));
        assertEquals(Color.BLACK, EditorTest.shown(activity, 250, 210));

        select(activity, GLOW);
        stroke(activity, new float[]{50, 250}, new float[]{200, 250}, new float[]{350, 250});
        // Only "no longer white" is checked for the glow, not an exact colour.
        assertNotEquals(Color.WHITE, EditorTest.shown(activity, 200, 250));
        // The screenshot goes to target/BrushTest.png, and if that directory does not exist the
        // stream throws and fails the test.
        try (FileOutputStream out = new FileOutputStream("target/BrushTest.png")) {
            EditorTest.screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void fillFillsAClosedShapeUpToItsBorder() {
        DrawingActivity activity = open();
        select(activity, BRUSH);
        // The path traces a square from (100, 100) to (200, 200), returns to its start and runs on
        // to (110, 100) so that the corner overlaps.
        stroke(activity, new float[]{100, 100}, new float[]{200, 100}, new float[]{200, 200},
                new float[]{100, 200}, new float[]{100, 100}, new float[]{110, 100});
        select(activity, FILL);
        ((ColorSampler) activity.drawingSession.colorSampler).stampColor = new StampColor(Color.RED);
        // Two equal points send a down and an up at the centre of the square, which acts as a tap
        // for the fill tool.
        stroke(activity, new float[]{150, 150}, new float[]{150, 150});

        // Inside the square is red, its border at x=100 stays black, and outside at x=50 stays
        // white.
        assertEquals(Color.RED, EditorTest.shown(activity, 150, 150));
        assertEquals(Color.BLACK, EditorTest.shown(activity, 100, 150));
        assertEquals(Color.WHITE, EditorTest.shown(activity, 50, 150));
    }

    @Test
    public void aStrokeOutsideAMergedLayersPieceShowsAndUndoGivesThePieceBack() throws Exception {
        DrawingActivity activity = LayersTest.openPanel();
        LayersTest.menu(activity, R.id.merge_btn);
        // the merged layer keeps the canvas size, its pixels a 20x10 piece at (0, 0)
        BitmapSource merged = ((GradientSource) LayersTest.layers(activity).get(0)).bitmapSource;
        assertEquals(40, merged.width);
        activity.findViewById(R.id.backButton).performClick();
        LayersTest.settle();
        // The stroke at y=24 lies outside the 20x10 piece, so drawing it has to reach parts of the
        // merged layer that had no pixels.
        stroke(activity, new float[]{5, 24}, new float[]{20, 24}, new float[]{35, 24});
        assertEquals(Color.BLACK, EditorTest.shown(activity, 20, 24));

        LayersTest.undo(activity);
        assertEquals(Color.WHITE, EditorTest.shown(activity, 20, 24));
        // After the undo the merged source is back to the 20x10 piece at y=0.
        assertEquals(20, merged.bitmap.getWidth());
        assertEquals(10, merged.bitmap.getHeight());
        assertEquals(0, merged.y);
        // Undoing this stroke must log no warning under the "Sketchbook" tag.
        assertTrue(ShadowLog.getLogsForTag("Sketchbook").stream().noneMatch(log -> log.type == Log.WARN));
    }

    @Test
    public void undoRemovesTheLastStrokeAndRedoBringsItBack() {
        DrawingActivity activity = open();
        // A fresh canvas has no history, so undo starts disabled.
        assertFalse(activity.undoButton.isEnabled());
        stroke(activity, new float[]{50, 100}, new float[]{350, 100});
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());

        activity.undoButton.performClick();
        assertEquals(Color.WHITE, EditorTest.shown(activity, 200, 100));
        assertFalse(activity.undoButton.isEnabled());
        assertTrue(activity.redoButton.isEnabled());
        // The disabled undo button is drawn with image alpha 137.
        assertEquals(137, activity.undoButton.getImageAlpha());

        activity.redoButton.performClick();
        assertEquals(Color.BLACK, EditorTest.shown(activity, 200, 100));
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());

        // A new stroke after an undo leaves nothing to redo.
        activity.undoButton.performClick();
        stroke(activity, new float[]{50, 200}, new float[]{350, 200});
        assertFalse(activity.redoButton.isEnabled());
    }

    @Test
    public void doneSavesAndTheGalleryThumbnailShowsTheStrokes() {
        DrawingActivity activity = open();
        // The line crosses the whole 400-wide canvas at y=150, half of its 300 height, so the
        // thumbnail's middle row is black.
        stroke(activity, new float[]{0, 150}, new float[]{400, 150});
        activity.findViewById(R.id.openToolPanelButton).performClick();
        // Settling lets the save finish before the gallery list is read.
        StoreTest.settle();

        ImagePath saved = (ImagePath) ((List<?>) DrawingManager.instance.savedDrawings.getPrimary()).get(0);
        Bitmap thumbnail = BitmapFactory.decodeFile(saved.thumbnailPath);
        assertEquals(Color.BLACK, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        // A quarter of the way down, at y=75 on the canvas, is far from the line and stays white.
        assertEquals(Color.WHITE, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 4));
    }
}
