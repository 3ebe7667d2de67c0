/*
 * Runs the editor's image-import and text-layer flows end to end with native graphics in
 * landscape. serve writes a test image through the app's FileProvider. The picker or camera path
 * hands that URI back to the editor as an activity result, after which a layer panel opens. click,
 * slide, drag and type drive whichever panel activeController holds, and settle follows the steps
 * so the store, the main looper and the panels' fades have run. Results are judged by pixels from
 * EditorTest.screen and EditorTest.shown, and by comparing whole screenshots before an edit with
 * those after its undo or cancel.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import app.drawing.gradient.TextPanel;
import app.premium.FontPickerDialog;
import app.premium.TextInputDialog;
import app.transform.MatrixMapper;
import layers.AdjustmentLayer;

/** A picked or captured image becomes a layer that its panel moves and adjusts; text layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class ImportTextTest {

    /**
     * Starts the app's FileProvider and writes through it, to uri or to a new file in cache "Temp
     * Files", a 100x50 image (format), blue at the left and black at the right; no format, no image.
     */
    static Uri serve(Uri uri, Bitmap.CompressFormat format) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Drops cached provider roots so paths resolve against this test's cache directory.
        new SavedDrawingPagerTest().forgetFileProviderRoots();
        ProviderInfo provider = context.getPackageManager().getProviderInfo(
                new ComponentName(context, FileProvider.class), PackageManager.GET_META_DATA);
        // The provider is created from its manifest entry so it reads its path configuration.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        // With no uri, a file named picked under Temp Files is used; the camera test passes the
        // capture's EXTRA_OUTPUT instead, so the image lands where the editor expects it.
        if (uri == null) {
            File file = new File(context.getCacheDir(), "Temp Files/picked");
            file.getParentFile().mkdirs();
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        Bitmap image = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(image);
        // Clipping before drawColor paints only the left half, so x 0 to 49 is blue and 50 to 99
        // stays black.
        canvas.clipRect(0, 0, 50, 50);
        canvas.drawColor(Color.BLUE);
        // The stream is opened and closed either way; with a null format the file stays empty,
        // which the editor answers with invalid_image_url.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (format != null)
                image.compress(format, 100, out);
        }
        return uri;
    }

    static DrawingActivity blank() {
        // Every test starts from a 400x300 drawing, whose centre is canvas (200, 150).
        return EditorTest.open(EditorTest.editor().putExtra("drawing_dimension", new int[]{400, 300}));
    }

    /** Picks the served image through newLayerButton: without a camera app the picker opens at once. */
    static void pick(DrawingActivity activity, Bitmap.CompressFormat format) throws Exception {
        activity.findViewById(R.id.newLayerButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // receiveResult matches the result to the started request, so the editor handles it as if
        // the picker had returned the URI as data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(serve(null, format)));
        settle();
    }

    /** A 400x300 drawing with a picked PNG, its panel done. */
    static DrawingActivity picked() throws Exception {
        DrawingActivity activity = blank();
        pick(activity, Bitmap.CompressFormat.PNG);
        // Confirming the panel the pick opened commits the layer.
        click(activity, R.id.done_btn);
        return activity;
    }

    /** A 400x300 drawing with the text "WWW" from cutToolButton, its panel done. */
    static DrawingActivity texted() {
        DrawingActivity activity = blank();
        // cutToolButton opens a text input dialog; confirming WWW creates the text layer and opens
        // its panel.
        activity.findViewById(R.id.cutToolButton).performClick();
        type(activity, "WWW");
        click(activity, R.id.done_btn);
        return activity;
    }

    /** The store and the main looper idle, and a second passes for the panels' fades. */
    static void settle() {
        StoreTest.settle();
        // Advancing the clock by a second also runs messages posted with delays up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks a button of the open panel. */
    static void click(DrawingActivity activity, int id) {
        settle();
        // Buttons are looked up in the active panel's root, so they must belong to whichever panel
        // is open; settling first lets the panel finish appearing.
        activity.activeController.rootView.findViewById(id).performClick();
        settle();
    }

    static DialogFragment dialog(DrawingActivity activity) {
        settle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment added is cast to a dialog, so a dialog must be the most recently added
        // fragment.
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    static void type(DrawingActivity activity, String text) {
        // The text goes into the text_directory field and the positive button confirms it.
        AlertDialog input = (AlertDialog) dialog(activity).getDialog();
        ((EditText) input.findViewById(R.id.text_directory)).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the current layer's menu in the layers panel, and its edit panel from there. */
    static void edit(DrawingActivity activity) {
        activity.findViewById(R.id.backButton).performClick();
        settle();
        // The +1 skips adapter position 0, ahead of the layers, so the first layer sits in row 1.
        int row = activity.drawingSession.canvasSpec.layers.indexOf(activity.drawingSession.canvasSpec.currentLayer) + 1;
        activity.toolsRecycler.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layer_view).performClick();
        // From the layer's menu, refresh_btn opens its edit panel.
        click(activity, R.id.refresh_btn);
    }

    static void slide(DrawingActivity activity, int control, int progress) {
        click(activity, control);
        ((SeekBar) activity.activeController.rootView.findViewById(R.id.scroll_bar)).setProgress(progress);
    }

    static void undo(DrawingActivity activity) {
        activity.findViewById(R.id.undoButton).performClick();
        settle();
    }

    /** On the panel, from the canvas point (x, y): one finger moves dx view px, or two spread from 20 to 40 px apart. */
    static void drag(DrawingActivity activity, float x, float y, float dx, boolean pinch) {
        View overlay = activity.activeController.rootView.findViewById(R.id.canvas_overlay);
        float[] p = {x, y};
        // Touches go to the overlay in view pixels, so the canvas point is mapped first.
        new MatrixMapper(activity.drawingSession.drawingContext).mapPoint(x, y, p);
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, new float[][]{p}, down));
        if (pinch) {
            // The fingers spread from 20 px apart to 40, a span ratio of 2, doubling the layer's
            // scale.
            overlay.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    new float[][]{{p[0] - 10, p[1]}, {p[0] + 10, p[1]}}, down));
            overlay.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, new float[][]{{p[0] - 20, p[1]}, {p[0] + 20, p[1]}}, down));
        } else {
            overlay.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, new float[][]{{p[0] + dx, p[1]}}, down));
        }
        // Up lifts at the start point; only the move events carry the displacement.
        overlay.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_UP, new float[][]{p}, down));
    }

    /** In the current layer's edit panel: a move 50 px to the right and the hue turned by 120. */
    static void moveAndTurnTheHue(DrawingActivity activity) {
        edit(activity);
        drag(activity, 200, 150, 50, false);
        slide(activity, R.id.hue_btn, 300);
    }

    @Test
    public void aPickedPngBecomesALayer() throws Exception {
        DrawingActivity activity = picked();

        assertEquals(2, activity.drawingSession.canvasSpec.layers.size());
        // Points 20 units either side of the centre fall in the blue and black halves, so the
        // image's middle sits near the canvas centre.
        assertEquals(Color.BLUE, EditorTest.shown(activity, 180, 150));
        assertEquals(Color.BLACK, EditorTest.shown(activity, 220, 150));
    }

    @Test
    public void aCapturedPhotoBecomesALayer() throws Exception {
        DrawingActivity activity = blank();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A resolvable capture activity makes newLayerButton offer a choice; opt_2 takes the
        // camera.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.newLayerButton).performClick();
        dialog(activity).getDialog().findViewById(R.id.opt_2).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The photo is written to the capture intent's output URI, and the result carries no data.
        serve(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        click(activity, R.id.done_btn);

        int shown = EditorTest.shown(activity, 180, 150);
        // JPEG is lossy, so the check accepts near-blue rather than exact blue.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 240 && Color.red(shown) < 16);
    }

    @Test
    public void aPickedFileWithNoImageShowsInvalidImageUrl() throws Exception {
        DrawingActivity activity = blank();
        pick(activity, null);

        assertEquals(activity.getString(R.string.invalid_image_url), ShadowToast.getTextOfLatestToast());
        // Only the starting layer remains.
        assertEquals(1, activity.drawingSession.canvasSpec.layers.size());
    }

    @Test
    public void moveScaleFlipHueAndBrightnessShowAfterDoneAndUndo() throws Exception {
        DrawingActivity activity = picked();
        Bitmap before = EditorTest.screen(activity);
        moveAndTurnTheHue(activity);
        drag(activity, 247, 150, 0, true);
        click(activity, R.id.undo_btn);
        slide(activity, R.id.brightness_btn, 200);
        click(activity, R.id.done_btn);

        // 50 px to the right, twice as wide, flipped: the black half, brightened by 72, at the
        // left; the blue one, turned red by the hue, out where no part of the layer was.
        assertEquals(Color.rgb(72, 72, 72), EditorTest.shown(activity, 170, 150));
        int blue = EditorTest.shown(activity, 330, 150);
        assertTrue(Integer.toHexString(blue), Color.red(blue) > Color.blue(blue));
        undo(activity);
        // Undo after done restores the screen pixel for pixel, so all of the panel's edits are one
        // undo step.
        assertTrue(before.sameAs(EditorTest.screen(activity)));
    }

    @Test
    public void cancelLeavesTheLayerAsItWas() throws Exception {
        DrawingActivity activity = picked();
        Bitmap before = EditorTest.screen(activity);
        moveAndTurnTheHue(activity);
        click(activity, R.id.cancel_btn);

        // Cancel closes the panel and leaves the screen exactly as before the edits.
        assertNull(activity.activeController);
        assertTrue(before.sameAs(EditorTest.screen(activity)));
    }

    @Test
    public void aTextLayerShowsItsText() {
        DrawingActivity activity = texted();

        assertEquals("WWW", ((AdjustmentLayer) activity.drawingSession.canvasSpec.currentLayer).content);
        Bitmap screen = EditorTest.screen(activity);
        // Counts pure black pixels over the whole view; more than 100 shows the glyphs were drawn.
        int black = 0;
        for (int x = 0; x < screen.getWidth(); x++)
            for (int y = 0; y < screen.getHeight(); y++)
                black += screen.getPixel(x, y) == Color.BLACK ? 1 : 0;
        assertTrue(black > 100);
    }

    @Test
    public void aNewColourFontAndTextEachShowAndUndo() {
        DrawingActivity activity = texted();
        Bitmap before = EditorTest.screen(activity);
        // Each pass edits the colour, font or text through its own dialog, confirms, checks the
        // screen changed, then undoes, so each edit must be one undo step back to the start.
        for (int button : new int[]{R.id.colorView, R.id.fontView, R.id.textBtn}) {
            edit(activity);
            click(activity, button);
            DialogFragment dialog = dialog(activity);
            if (dialog instanceof TextInputDialog) {
                type(activity, "MM");
            } else if (dialog instanceof FontPickerDialog) {
                ((FontPickerDialog) dialog).familySpinner.setSelection(1);
                ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                ((EditText) dialog.getDialog().findViewById(R.id.hex_edit_text)).setText("FF0000");
                // The hex text sets the colour, and the dialog is then dismissed without a button
                // press.
                dialog.dismiss();
            }
            click(activity, R.id.done_btn);

            assertFalse(before.sameAs(EditorTest.screen(activity)));
            undo(activity);
            assertTrue(before.sameAs(EditorTest.screen(activity)));
        }
    }

    @Test
    public void theFontPreviewShowsTheChosenStyleInEachFamily() {
        DrawingActivity activity = blank();
        activity.findViewById(R.id.cutToolButton).performClick();
        type(activity, "WWW");
        click(activity, R.id.fontView);
        FontPickerDialog picker = (FontPickerDialog) dialog(activity);
        // Each pair is a style index then a family index, with -1 leaving the family; the preview
        // must be bold exactly when style 1 is chosen, also after the family changes.
        for (int[] styleThenFamily : new int[][]{{1, -1}, {0, -1}, {1, 2}}) {
            picker.styleSpinner.setSelection(styleThenFamily[0]);
            settle();
            if (styleThenFamily[1] >= 0) picker.familySpinner.setSelection(styleThenFamily[1]);
            settle();
            assertEquals(styleThenFamily[0] == 1, picker.previewText.getTypeface().isBold());
        }
    }

    @Test
    public void theTextPanelsFrameStartsWhereItsTextStarts() {
        DrawingActivity activity = blank();
        activity.findViewById(R.id.cutToolButton).performClick();
        type(activity, "Hello Sketch");
        TextPanel panel = (TextPanel) activity.activeController;
        float[] p = {0, 0};
        // A point a third of the text size above the text's origin goes through the panel's
        // transform to canvas units, then the drawing context to view pixels, giving the row to
        // scan.
        new MatrixMapper(panel.canvasState).mapPoint(0, -panel.paint.getTextSize() / 3, p);
        new MatrixMapper(activity.drawingSession.drawingContext).mapPoint(p[0], p[1], p);
        View root = activity.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole window is drawn so the canvas text and the panel's frame are in one bitmap.
        root.draw(new Canvas(shown));
        int text = -1, frame = -1;
        // Scanning right to left and overwriting leaves the leftmost black and gray x on that row;
        // the frame's left edge must not lie right of the text's first pixel.
        for (int x = shown.getWidth() - 1; x >= 0; x--) {
            int colour = shown.getPixel(x, Math.round(p[1]));
            text = colour == Color.BLACK ? x : text;
            frame = colour == Color.GRAY ? x : frame;
        }
        assertTrue(text > 0 && frame > 0 && frame <= text);
    }
}
