/*
 * Robolectric tests on a 400x300 drawing that choose items from the tools dialog and drive what
 * each opens. They check that the line, oval and curve rulers pull a wobbly stroke onto their
 * guide and that dragging ruler handles reshapes them. They also check that the line ruler opens
 * the offer unless the user is marked paid, and that the selection's copy, cut, clear and invert
 * edit the layer bitmaps and undo. choose opens the dialog and clicks an item, drag replays a
 * one-finger gesture, and each step is settled before checks. Paint results are read either from
 * EditorTest.screen or straight from layer bitmaps through pixel.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.shapes.CurveView;
import com.dalnono.sketchbook.drawing.views.shapes.LineView;
import com.dalnono.sketchbook.drawing.views.shapes.oval_view.OvalView;
import com.telriro.premium.base.relaunch.RelaunchActivity;
import com.telriro.premiumhelper.PremiumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.canvas.CanvasSpec;
import app.drawing.gradient.AdjustmentPanel;
import app.premium.GridItemDialog;
import curves.BezierCurve;
import geometry.OvalModel;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;

/** The tools dialog's rulers (line, oval, curve) and the selection panel on a 400x300 drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class RulersTest {

    static DrawingActivity open() {
        return EditorTest.open(EditorTest.editor().putExtra("drawing_dimension", new int[]{400, 300}));
    }

    /** Clicks the item of the tools dialog. */
    static DrawingActivity choose(DrawingActivity activity, int item) {
        // Opens the tools dialog. The item is clicked in every GridItemDialog attached, and in
        // none if the dialog did not open.
        activity.findViewById(R.id.exportButton).performClick();
        StoreTest.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GridItemDialog) {
                ((GridItemDialog) fragment).getDialog().findViewById(item).performClick();
            }
        }
        StoreTest.settle();
        return activity;
    }

    /**
     * Presses at the first point, sends a MOVE for every point including the first, and releases
     * at the last. At least one point is required.
     */
    static void drag(View view, float[]... points) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, new float[][]{points[0]}, down));
        for (float[] point : points) {
            view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, new float[][]{point}, down));
        }
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_UP, new float[][]{points[points.length - 1]}, down));
        StoreTest.settle();
    }

    interface Guide {
        /** The guide's point (view coordinates) at t from 0 to 1. */
        float[] at(float t);
    }

    /** A stroke that wobbles 16 px to either side of the guide is drawn on the guide and not where the finger went. */
    static void assertWobblyStrokeLandsOn(DrawingActivity activity, Guide guide) {
        // Builds 21 touch points for t = 0.2, 0.23, up to 0.8, each pushed 16 px off the guide and
        // alternating sides.
        float[][] touched = new float[21][];
        for (int i = 0; i < 21; i++) {
            float t = 0.2f + 0.03f * i;
            // The step from t to t + 0.01 gives the guide's local direction.
            float[] p = guide.at(t), q = guide.at(t + 0.01f);
            // Dividing by the step's length makes (-dy, dx) * wobble a normal exactly 16 px long.
            // For a step of (10, 0), wobble is 1.6 and the offset is (0, 16), then (0, -16) at the
            // next point.
            float dx = q[0] - p[0], dy = q[1] - p[1], wobble = (i % 2 == 0 ? 16 : -16) / (float) Math.hypot(dx, dy);
            touched[i] = new float[]{p[0] - dy * wobble, p[1] + dx * wobble};
        }
        drag(activity.drawingView, touched);
        Bitmap shown = EditorTest.screen(activity);
        // Checks i = 4, 8, 12, 16 (t = 0.32 to 0.68). The guide there must be painted and the spot
        // actually touched must stay white.
        for (int i = 4; i < 20; i += 4) {
            float[] p = guide.at(0.2f + 0.03f * i);
            assertNotEquals(Color.WHITE, shown.getPixel(Math.round(p[0]), Math.round(p[1])));
            assertEquals(Color.WHITE, shown.getPixel(Math.round(touched[i][0]), Math.round(touched[i][1])));
        }
    }

    @Test
    public void paidLineRulerStraightensAWobblyStroke() throws Exception {
        // Only a test may make the user paid.
        Field purchased = PremiumHelper.class.getDeclaredField("purchased");
        // Sets the private flag on the instance returned by get(), so the ruler item takes the
        // paid path instead of the offer seen in unpaidLineRulerOpensTheOffer.
        purchased.setAccessible(true);
        purchased.setBoolean(PremiumHelper.get(), true);
        DrawingActivity activity = choose(open(), R.id.ruler_item);
        // The guide interpolates linearly between the line's two end points.
        float[][] line = ((LineView) activity.findViewById(R.id.lineView)).getLine();
        assertWobblyStrokeLandsOn(activity, t -> new float[]{
            line[0][0] + (line[1][0] - line[0][0]) * t, line[0][1] + (line[1][1] - line[0][1]) * t});
    }

    @Test
    public void ovalRulerRoundsAWobblyStroke() {
        DrawingActivity activity = choose(open(), R.id.background_item);
        OvalModel oval = ((OvalView) activity.findViewById(R.id.ovalView)).oval;
        // The guide goes once around the oval as t runs from 0 to 1, with angle 2πt.
        assertWobblyStrokeLandsOn(activity, t -> new float[]{
            oval.getPointX(2 * Math.PI * t, 0), oval.getPointY(2 * Math.PI * t, 0)});
    }

    @Test
    public void curveRulerBendsAWobblyStroke() {
        DrawingActivity activity = choose(open(), R.id.grid_item);
        BezierCurve curve = ((CurveView) activity.findViewById(R.id.curveView)).getCurve();
        assertWobblyStrokeLandsOn(activity, t -> new float[]{curve.getX(t), curve.getY(t)});
    }

    @Test
    public void curvesCircleHandleBendsTheCurve() {
        CurveView view = choose(open(), R.id.grid_item).findViewById(R.id.curveView);
        // Remembers controlY before dragging the first control handle 40 px down.
        float x = view.getControlPoint1X(), y = view.getControlPoint1Y(), before = view.getCurve().controlY;
        drag(view, new float[]{x, y}, new float[]{x, y + 40});
        assertTrue(Math.abs(view.getCurve().controlY - before) > 20);
    }

    @Test
    public void ovalsBottomHandleResizesItsOtherAxis() {
        OvalView view = choose(open(), R.id.background_item).findViewById(R.id.ovalView);
        float radiusX = view.oval.getRadiusX(), radiusY = view.oval.getRadiusY();
        // The handle at angle π/2, which the test name calls the bottom one, is dragged 20 px
        // down. radiusY should grow by about 20 while radiusX stays put.
        float x = view.getHandleX(Math.PI / 2), y = view.getHandleY(Math.PI / 2);
        drag(view, new float[]{x, y}, new float[]{x, y + 20});
        assertEquals(radiusY + 20, view.oval.getRadiusY(), 1);
        assertEquals(radiusX, view.oval.getRadiusX(), 0.01);
    }

    @Test
    public void unpaidLineRulerOpensTheOffer() {
        DrawingActivity activity = choose(open(), R.id.ruler_item);
        // Without a purchase, the line ruler starts RelaunchActivity with this source extra and
        // attaches no panel.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelaunchActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("drawing-premium-curve-item", offer.getStringExtra("source"));
        assertTrue(activity.attachedPanels.isEmpty());
    }

    /** A drawing whose layer is red all over, with the canvas' square (100, 100)-(200, 200) selected. */
    static DrawingActivity redSquareSelected() {
        DrawingActivity activity = open();
        GradientSource layer = (GradientSource) activity.drawingSession.canvasSpec.layers.get(0);
        // Replaces the layer's bitmap with a full-canvas red one, so each pixel below reads
        // straight from it.
        layer.bitmapSource.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        layer.bitmapSource.bitmap.eraseColor(Color.RED);
        return selectSquare(activity);
    }

    static DrawingActivity selectSquare(DrawingActivity activity) {
        choose(activity, R.id.transform_item);
        // The drag runs between the view positions of canvas corners (100, 100) and (200, 200).
        drag(activity.findViewById(R.id.selection_view), view(activity, 100, 100), view(activity, 200, 200));
        return activity;
    }

    /** Clicks the selection panel's buttons. */
    static DrawingActivity click(DrawingActivity activity, int... buttons) {
        // All buttons are clicked first, and the store is settled once afterwards.
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        StoreTest.settle();
        return activity;
    }

    static float[] view(DrawingActivity activity, float x, float y) {
        float[] point = {x, y};
        new app.transform.MatrixMapper(activity.drawingSession.drawingContext).mapPoint(x, y, point);
        return point;
    }

    static int pixel(GradientSourceHolder layer, int x, int y) {
        // Unlike LayersTest.pixel, this reads the bitmap with no offset and no null check, so it
        // expects a full-canvas bitmap at the origin.
        return ((GradientSource) layer).bitmapSource.bitmap.getPixel(x, y);
    }

    /** Waits for the panel to leave; Done closes the new layer's panel that a cut opens; then undo. */
    static void closeAndUndo(DrawingActivity activity) {
        // Lets the panel's exit run. If a controller is still active, such as the panel opened for
        // a new layer, Done closes it before undo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (activity.activeController != null) {
            activity.findViewById(R.id.done_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.undoButton).performClick();
        StoreTest.settle();
    }

    @Test
    public void squareCopiedToANewLayerHoldsJustItsPixels() {
        // Copying adds a layer holding only the square and leaves the original layer whole.
        DrawingActivity activity = click(redSquareSelected(), R.id.selection_copy);
        List<GradientSourceHolder> layers = activity.drawingSession.canvasSpec.layers;
        assertEquals(2, layers.size());
        assertEquals(Color.RED, pixel(layers.get(1), 150, 150));
        assertEquals(Color.TRANSPARENT, pixel(layers.get(1), 50, 50));
        assertEquals(Color.RED, pixel(layers.get(0), 150, 150));
        // Once the selection's exit has run, the active controller is the panel for the new layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the new layer's panel takes the selection's place",
            layers.get(1), ((AdjustmentPanel) activity.activeController).layer);
    }

    @Test
    public void twoFingersMoveTheViewAndTheSelectionStaysOnItsPixels() {
        DrawingActivity activity = redSquareSelected();
        View view = activity.findViewById(R.id.selection_view);
        float before = activity.drawingSession.drawingContext.translateX;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}, down));
        // Adds a second pointer with index 1 encoded in the action bits, so the gesture becomes
        // two-fingered.
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
            new float[][]{{100, 100}, {200, 100}}, down));
        // Renders the screen once before the move. The dirty check after the move then expects
        // another redraw to be pending.
        EditorTest.screen(activity);
        // Both fingers move 60 px right, so the view's x translation should grow by 60.
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, new float[][]{{160, 100}, {260, 100}}, down));
        assertEquals(before + 60, activity.drawingSession.drawingContext.translateX, 0.01f);
        assertTrue("the drawing is drawn again", activity.drawingView.isDirty());

        // After the pan, the copy still takes canvas pixel (150, 150) and not (50, 50), so the
        // selection stayed on the canvas square.
        List<GradientSourceHolder> layers = click(activity, R.id.selection_copy).drawingSession.canvasSpec.layers;
        assertEquals(Color.RED, pixel(layers.get(1), 150, 150));
        assertEquals(Color.TRANSPARENT, pixel(layers.get(1), 50, 50));
    }

    @Test
    public void cutClearsTheSquareFromItsLayerAndUndoes() {
        // Cutting clears the square from layer 0 and puts it on a new layer 1.
        DrawingActivity activity = click(redSquareSelected(), R.id.selection_cut);
        List<GradientSourceHolder> layers = activity.drawingSession.canvasSpec.layers;
        assertEquals(Color.TRANSPARENT, pixel(layers.get(0), 150, 150));
        assertEquals(Color.RED, pixel(layers.get(0), 50, 50));
        assertEquals(Color.RED, pixel(layers.get(1), 150, 150));

        closeAndUndo(activity);
        // Undo removes the cut's new layer and restores the square's pixels.
        assertEquals(1, layers.size());
        assertEquals(Color.RED, pixel(layers.get(0), 150, 150));
    }

    @Test
    public void cutFromAnImageLayerLeavesItsRestAsPixels() {
        DrawingActivity activity = open();
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        CanvasSpec spec = activity.drawingSession.canvasSpec;
        // A full-canvas blue image layer is added on top and made current, so the cut acts on it.
        spec.layers.add(spec.currentLayer = new DynamicGradientSource(image));
        click(selectSquare(activity), R.id.selection_cut);
        // The cut leaves three layers. The cast in pixel requires index 1 to be a GradientSource,
        // which holds the blue rest with the square cleared.
        assertEquals(3, spec.layers.size());
        assertEquals(Color.TRANSPARENT, pixel(spec.layers.get(1), 150, 150));
        assertEquals(Color.BLUE, pixel(spec.layers.get(1), 50, 50));
        assertEquals(Color.BLUE, pixel(spec.layers.get(2), 150, 150));
    }

    @Test
    public void invertedClearKeepsTheSquareAndUndoes() {
        // Inverting first makes clear remove everything outside the square.
        DrawingActivity activity = click(redSquareSelected(), R.id.selection_invert, R.id.selection_clear);
        GradientSourceHolder layer = activity.drawingSession.canvasSpec.layers.get(0);
        assertEquals(Color.RED, pixel(layer, 150, 150));
        assertEquals(Color.TRANSPARENT, pixel(layer, 50, 50));

        closeAndUndo(activity);
        assertEquals(Color.RED, pixel(activity.drawingSession.canvasSpec.layers.get(0), 50, 50));
    }

    @Test
    public void selectionWithoutALayerShowsTheToast() {
        DrawingActivity activity = open();
        CanvasSpec spec = activity.drawingSession.canvasSpec;
        // With no layers and no current layer, choosing the selection tool shows a toast and opens
        // no controller.
        spec.layers.clear();
        spec.currentLayer = null;
        choose(activity, R.id.transform_item);
        assertEquals(activity.getString(R.string.select_region_first), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.activeController);
    }
}
