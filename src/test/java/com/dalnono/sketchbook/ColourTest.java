/*
 * Drives the brush options sheet, the stamp colour picker and the eyedropper through real clicks
 * and slider touches, then checks drawn pixels, the session's ColorSampler and settings that
 * survive a new editor. sheet opens a ChoiceDialog from a toolbar button and returns its view, and
 * close dismisses it. Between them, slide taps a SeekBar at the spot for a given progress. stroke
 * takes flat x,y canvas pairs and settles afterwards, so each test can check pixels right away.
 * assertShows lets every channel differ by one, which the blended strokes need.
 */
package com.dalnono.sketchbook;

import static com.dalnono.sketchbook.EditorTest.editor;
import static com.dalnono.sketchbook.EditorTest.open;
import static com.dalnono.sketchbook.EditorTest.shown;
import static com.dalnono.sketchbook.EditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.canvas.CanvasSpec;
import app.dialogs.ChoiceDialog;
import app.transform.MatrixMapper;
import drawing.pixelpicker.ColorSampler;
import fill.FillSettings;
import remoteconfig.fetch.ConfigFetcher;

/** The editor's brush options sheet, stamp colour picker and eyedropper, driven from the toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+land")
public class ColourTest {

    /** Clicks a toolbar button and returns the content of the sheet it opens. */
    static View sheet(DrawingActivity activity, int button) {
        activity.findViewById(button).performClick();
        StoreTest.settle();
        // This relies on the opened sheet being the second fragment the activity's manager holds.
        return ((ChoiceDialog) activity.getSupportFragmentManager().getFragments().get(1)).requireView();
    }

    static void close(View sheet) {
        ((ChoiceDialog) FragmentManager.findFragment(sheet)).dismiss();
        StoreTest.settle();
    }

    /** A finger stroke on the drawing view between two canvas points (one point: a tap). */
    static void stroke(DrawingActivity activity, float... canvas) {
        View view = activity.drawingView;
        MatrixMapper mapper = new MatrixMapper(activity.drawingSession.drawingContext);
        long down = SystemClock.uptimeMillis();
        // The values are read in x,y pairs, so an odd count reads past the end of the array on its
        // last pair.
        for (int i = 0; i < canvas.length; i += 2) {
            float[] p = new float[2];
            mapper.mapPoint(canvas[i], canvas[i + 1], p);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(touch(action, new float[][]{p}, down));
            // After the last pair an up is sent at the same point, so one pair gives a down and
            // then an up, which is a tap.
            if (i == canvas.length - 2)
                view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][]{p}, down));
        }
        StoreTest.settle();
    }

    /** The user taps a slider of the sheet where it shows progress. */
    static void slide(View sheet, int id, int progress) {
        SeekBar bar = sheet.findViewById(id);
        // The tap lands inside the bar's padding in proportion to progress; for example, width
        // 300, padding 20 on each side, max 100 and progress 3 give 20 + 260 * 3 / 100 = 27.8.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long down = SystemClock.uptimeMillis();
        // The down and the up fall at the same x at mid height, so the bar sees a tap at that
        // point.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][]{{x, bar.getHeight() / 2f}}, down));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][]{{x, bar.getHeight() / 2f}}, down));
    }

    /** Each channel within one step (stamps blend with rounding). */
    static void assertShows(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha, and each may differ by 1, so
        // 0xFF808080 also accepts 0x7F or 0x81 in a colour channel.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 1);
    }

    static ColorSampler tools(DrawingActivity activity) {
        return (ColorSampler) activity.drawingSession.colorSampler;
    }

    static DrawingActivity blank() {
        return open(editor().putExtra("drawing_dimension", new int[]{400, 300}));
    }

    @Test
    public void presetAndSizeChangeTheNextStroke() throws Exception {
        // Preset 2 as an earlier session saved it: half opacity, 30 wide.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "brush_config.json").toPath(),
                "{\"1\":{\"opacity\":0.5,\"size\":30,\"stampID\":\"stamp_58_circle\"}}".getBytes());
        DrawingActivity activity = blank();
        View sheet = sheet(activity, R.id.previewImage);
        sheet.findViewById(R.id.custom_pen_button_2).performClick();
        // Progress 9 gives size 10 in the test that reopens the editor, so progress 3 here gives
        // size 4 and replaces the saved 30.
        slide(sheet, R.id.size_seekbar, 3);
        close(sheet);

        stroke(activity, 50, 150, 200, 150, 350, 150);
        // Black at half opacity over white reads as about 0x80 in each colour channel.
        assertShows(0xFF808080, shown(activity, 200, 150));
        assertEquals(Color.WHITE, shown(activity, 200, 154));
    }

    @Test
    public void theFillToolFillsOnATap() throws Exception {
        DrawingActivity activity = blank();
        // A vertical line at x=200 runs from top to bottom and splits the canvas into two halves
        // that do not touch.
        stroke(activity, 200, 0, 200, 150, 200, 300);
        View sheet = sheet(activity, R.id.previewImage);
        sheet.findViewById(R.id.fill_tool_button).performClick();
        close(sheet);

        // The tap at (100, 100) is in the left half, so the fill colours that whole half and
        // leaves the right half white.
        stroke(activity, 100, 100);
        assertEquals(Color.BLACK, shown(activity, 20, 280));
        assertEquals(Color.WHITE, shown(activity, 380, 20));
    }

    @Test
    public void aSizeBelowOneCantBeSet() throws Exception {
        DrawingActivity activity = blank();
        View sheet = sheet(activity, R.id.previewImage);
        // Progress 0 gives size 1, and the decrease button then has to stop at 1 rather than go to
        // 0.
        slide(sheet, R.id.size_seekbar, 0);
        sheet.findViewById(R.id.decrease_slider_value_button).performClick();
        assertEquals(1, ((BrushConfig) ((ConfigFetcher) tools(activity).brush).config).size);
    }

    @Test
    public void settingsComeBackWhenTheEditorOpensAgain() throws Exception {
        // The first editor is built by hand so that its lifecycle can be run down to destroy
        // before a second editor opens.
        ActivityController<DrawingActivity> first = Robolectric.buildActivity(DrawingActivity.class,
                editor().putExtra("drawing_dimension", new int[]{400, 300})).setup();
        StoreTest.settle();
        View sheet = sheet(first.get(), R.id.previewImage);
        slide(sheet, R.id.size_seekbar, 9);
        close(sheet);
        pickRed(first.get());
        ((FillSettings) tools(first.get()).fillTool).tolerance = 0.25f;
        first.pause().stop().destroy();

        // The second editor reads back what the first one kept: size 10 from progress 9, red, and
        // tolerance 0.25.
        ColorSampler again = tools(blank());
        assertEquals(10, ((BrushConfig[]) again.brushConfigs)[0].size);
        assertEquals(Color.RED, ((StampColor) again.stampColor).color);
        assertEquals(0.25f, ((FillSettings) again.fillTool).tolerance, 0f);
    }

    /** Picks pure red on the picker's RGB page. */
    static void pickRed(DrawingActivity activity) {
        View picker = sheet(activity, R.id.colorView);
        ViewPager pager = picker.findViewById(R.id.pager);
        // Page 1 of the pager is the RGB page; findViewById then reaches the red slider inside the
        // pager.
        pager.setCurrentItem(1);
        slide(pager, R.id.red_seekbar, 255);
        close(picker);
    }

    @Test
    public void colourFromTheRgbPageAndThePalettePageColourTheNextStroke() throws Exception {
        DrawingActivity activity = blank();
        pickRed(activity);
        stroke(activity, 50, 100, 350, 100);
        assertEquals(Color.RED, shown(activity, 200, 100));

        View picker = sheet(activity, R.id.colorView);
        ViewPager pager = picker.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        ArrayList<View> pages = new ArrayList<>();
        // With FIND_VIEWS_WITH_CONTENT_DESCRIPTION the search matches views whose content
        // description equals the palette page's title string.
        pager.findViewsWithText(pages, activity.getString(R.string.color_page_palette), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The ninth swatch of the first palette: blue.
        ((ViewGroup) ((ViewGroup) pages.get(0)).getChildAt(0)).getChildAt(8).performClick();
        close(picker);
        stroke(activity, 50, 200, 350, 200);
        // The stroke may blend by one step, but the toolbar's colour view must hold the exact
        // swatch colour.
        assertShows(0xFF2196F3, shown(activity, 200, 200));
        assertEquals(0xFF2196F3, activity.colorView.getColor());
    }

    @Test
    public void theEyedropperPicksADrawnColour() throws Exception {
        // A drawing is saved under an id built from this timestamp and then opened by that id.
        CanvasSpec saved = StoreTest.drawing(1_700_000_000_000L);
        StoreTest.save(saved);
        DrawingActivity activity = open(editor().putExtra("drawing_id", saved.id));
        sheet(activity, R.id.colorView).findViewById(R.id.eye_dropper_button).performClick();
        StoreTest.settle();

        // The ring starts in the middle; the finger drags it onto the red square.
        View selector = activity.findViewById(R.id.pixel_selector_view);
        float[] red = new float[2];
        // Canvas point (5, 5) is mapped to view coordinates, where the red square is drawn.
        new MatrixMapper(activity.drawingSession.drawingContext).mapPoint(5, 5, red);
        long down = SystemClock.uptimeMillis();
        // The down is at the selector's centre, where the ring starts, and the up is at the red
        // point, which makes a drag with no moves in between.
        selector.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN,
                new float[][]{{selector.getWidth() / 2, selector.getHeight() / 2}}, down));
        selector.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][]{red}, down));
        StoreTest.settle();
        assertEquals(Color.RED, ((StampColor) tools(activity).stampColor).color);
        assertEquals(Color.RED, activity.colorView.getColor());
    }

    @Test
    public void closingTheSheetKeepsTheToolbarsBrushIcon() throws Exception {
        DrawingActivity activity = blank();
        close(sheet(activity, R.id.previewImage));
        // After the sheet closes, the toolbar's preview image still has a drawable.
        assertNotNull(activity.previewImage.getDrawable());
    }

    @Test
    public void aPremiumPresetOpensTheOfferWhileUnpaid() {
        DrawingActivity activity = open(editor().putExtra("drawing_dimension", new int[]{100, 80}));
        // The current preset is recorded so the test can show that the premium click did not
        // change it.
        int before = ((ColorSampler) activity.drawingSession.colorSampler).currentBrushId;
        sheet(activity, R.id.previewImage).findViewById(R.id.art_brush_1).performClick();
        android.content.Intent offer = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // Clicking the premium preset starts the offer activity, marked with the source
        // "drawing-premium-item".
        assertEquals("com.telriro.premium.base.relaunch.RelaunchActivity", offer.getComponent().getClassName());
        assertEquals("drawing-premium-item", offer.getStringExtra("source"));
        // While unpaid, the current preset stays the one used before the click.
        assertEquals(before, ((ColorSampler) activity.drawingSession.colorSampler).currentBrushId);
    }
}
