/*
 * Builds and drives the color picker inside a ChoiceDialog whose activity is a DrawingActivity.
 * createView wires a GestureHandler to the old/new color view, the hex field and a pager of
 * palette, levels, HSV and gradient views, then stores it in pickerController, which the later
 * callbacks and PickerClickListener read. onHide pauses the registered page callbacks and saves
 * the gradient step, and release resumes those callbacks. onUpdate sends the current color, but
 * deliverResult sets resultSet, so once any result has gone out onUpdate sends nothing more.
 */
package colorpicker;

import adapters.ViewListAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.animation.App;

import app.canvas.CanvasData;

import com.google.android.material.tabs.TabLayout;
import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.color_picker.views.OldNewColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

import app.dialog.ViewBinder;

import hexinput.HexInputWatcher;

import holders.SeekBarHolder;

import levels.LevelPanel;

import androidx.viewpager.widget.ViewPager;

import app.dialogs.ChoiceDialog;

import app.ui.clicks.LifecycleCallbacks;
import app.ui.clicks.StepClickListener;

import picker.GestureHandler;

import app.image.Preferences;

import prefs.PreferenceNames;

import relay.PickerCallback;

import drawing.pixelpicker.ColorSampler;

import app.listeners.SeekBarAdapter;

import app.bridge.DrawingSession;

import app.handlers.SwitchingListener;

/**
 * Color picker page inside the stamp colour ChoiceDialog (kind 2). It builds the four picker pages, restores the saved
 * gradient step and default page, and returns a single result intent.
 */
public final class ColorPickerFragment extends ViewBinder {

    /**
     * Wraps the preferences that hold default_color_picker_page, which createView and
     * updateDefaultPageIcon read and PickerClickListener writes.
     */
    public final Preferences prefs = new Preferences();
    /**
     * Also read through its pager by updateDefaultPageIcon and PickerClickListener, which both
     * need it non-null.
     */
    public GestureHandler pickerController;
    public SeekBarHolder swatchController;
    /**
     * Becomes true in deliverResult; onUpdate checks it so no color result follows one already
     * delivered, such as the eye-dropper request.
     */
    public boolean resultSet = false;
    /**
     * Shows whether the current page is the saved default page.
     */
    public ImageView defaultPageIcon;

    public ColorPickerFragment(ChoiceDialog stampDialog) {
        super(stampDialog);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_color_picker, parent, false);
        ChoiceDialog stampDialog = (ChoiceDialog) this.state;
        // The dialog's activity must be a DrawingActivity or this cast fails; a missing session is
        // handled like a missing sampler.
        DrawingSession currentSession = ((DrawingActivity) stampDialog.getActivity()).drawingSession;
        ColorSampler toolState = (currentSession == null) ? null : currentSession.colorSampler;

        // Without a color sampler nothing is wired and pickerController stays null. onHide,
        // release and onUpdate then skip their work, and onShow dismisses the dialog.
        if (toolState == null) {
            return root;
        }

        // Mode 0 of PickerClickListener is the eye-dropper request.
        root.findViewById(R.id.eye_dropper_button).setOnClickListener(new PickerClickListener(this, 0));

        defaultPageIcon = root.findViewById(R.id.default_page_icon);
        // Any other mode saves the current page as the default.
        defaultPageIcon.setOnClickListener(new PickerClickListener(this, 1));

        ImageView recentColorsBar = root.findViewById(R.id.recent_colors_bar_image_view);
        CanvasData canvasData = ((DrawingActivity) stampDialog.getActivity()).drawingSession.canvasSpec.data;
        swatchController = new SeekBarHolder(toolState, canvasData, recentColorsBar);
        swatchController.init();
        StampColor preselected = (StampColor) toolState.stampColor;
        PickerCallback stampColorCallback = new PickerCallback(toolState, 1);
        GestureHandler colorController = new GestureHandler();
        OldNewColorView oldNewColorView = root.findViewById(R.id.old_new_color_view);
        colorController.colorView = oldNewColorView;
        colorController.callback = stampColorCallback;
        // Only a preselected color of type 1 fills the old-color swatch; other types leave it
        // unset here.
        if (preselected != null && preselected.type == 1) {
            oldNewColorView.setOldColor(preselected.color);
        }
        EditText hexField = root.findViewById(R.id.hex_edit_text);
        PickerCallback hexCallback = new PickerCallback(colorController, 3);
        HexInputWatcher hexInput = new HexInputWatcher(hexField, false, hexCallback);
        SBViewPager colorPager = root.findViewById(R.id.pager);
        colorController.pager = colorPager;
        // Each page change goes to the controller first and then refreshes the default-page icon.
        colorPager.registerScrollListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colorController.onPageSelected(position);
                updateDefaultPageIcon();
            }
        });

        Context c = root.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(c);
        View colorValueView = layoutInflater.inflate(R.layout.color_mode_levels, null);
        PickerCallback levelsListener = new PickerCallback(colorController, 3);
        LevelPanel levelPanel = new LevelPanel(colorValueView, levelsListener);

        layoutInflater = LayoutInflater.from(c);
        View hsv = layoutInflater.inflate(R.layout.color_mode_hsv, null);
        PickerCallback hsvListener = new PickerCallback(colorController, 3);
        SeekBarHolder hsvPanel = new SeekBarHolder(hsv, hsvListener);

        layoutInflater = LayoutInflater.from(c);
        View paletteView = layoutInflater.inflate(R.layout.color_mode_palette, null);
        PickerCallback paletteListener = new PickerCallback(colorController, 3);
        PalettePage palettePanel = new PalettePage(paletteView, colorPager, false, paletteListener);

        View gradientView = LayoutInflater.from(c).inflate(R.layout.color_mode_gradient, null);
        SwitchingListener gradientListener = new SwitchingListener(colorController, 10);
        SeekBarHolder gradientSlider = new SeekBarHolder();
        gradientSlider.listener = gradientListener;
        SeekBarAdapter stepAdapter = new SeekBarAdapter(new SwitchingListener(gradientSlider, 11));
        SeekBar seekBar = gradientView.findViewById(R.id.gradient_step_seekbar);
        gradientSlider.seekBar = seekBar;
        // The label is set before the listener is attached, because restoring the progress below
        // already reports to it and the step listener writes the label.
        gradientSlider.label = gradientView.findViewById(R.id.gradient_step_label);
        seekBar.setOnSeekBarChangeListener(stepAdapter);
        // Fallback step, read as a dimension resource, used when no step has been saved yet.
        float min_gradient_step = App.getAppContext().getResources().getDimension(R.dimen.min_gradient_step);
        Context appContext = App.getAppContext();
        SharedPreferences stepSettings = appContext.getSharedPreferences(PreferenceNames.fileName(appContext), 0);
        float prev = stepSettings.getFloat("gradient_step", min_gradient_step);
        // The saved step is clamped to 0..20 and kept on the seek bar in tenths with truncation:
        // 1.25 becomes progress 12, shown as 1.2, and 25.0 is first clamped to 20, giving progress
        // 200.
        prev = Math.max(prev, 0.0f);
        prev = Math.min(prev, 20.0f);
        int progress = (int) (prev * 10);
        seekBar.setProgress(progress);
        // The label reads the step back from the seek bar rather than from prev, so it matches the
        // progress the bar actually holds.
        float shownStep = ((SeekBar) gradientSlider.seekBar).getProgress() / 10.0f;
        TextView label = (TextView) gradientSlider.label;
        label.setText(label.getResources().getString(R.string.gradient_step, shownStep));
        // The minus and plus buttons use StepClickListener modes 1 and 0, and the help text uses
        // mode 2.
        gradientView.findViewById(R.id.minus_gradient_step).setOnClickListener(new StepClickListener(gradientSlider, 1));
        gradientView.findViewById(R.id.plus_gradient_step).setOnClickListener(new StepClickListener(gradientSlider, 0));
        gradientView.findViewById(R.id.help_text_gradient_step).setOnClickListener(new StepClickListener(gradientSlider, 2));
        colorController.sliderHolder = gradientSlider;
        // These are the callbacks that onHide pauses and release resumes, in this order.
        colorController.pages = new LifecycleCallbacks[]{palettePanel, levelPanel, hsvPanel, hexInput};
        // View order fixes the page indexes, 0 palette, 1 levels, 2 HSV, 3 gradient, which the
        // saved default page and updateDefaultPageIcon rely on.
        colorPager.setAdapter(new ViewListAdapter((new View[]{paletteView, colorValueView, hsv, gradientView})));
        // Forcing left-to-right keeps page order the same under right-to-left locales, and the
        // tabs get the same treatment below.
        colorPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        TabLayout tabLayout = root.findViewById(R.id.tabs);
        // Passing false turns off automatic tab refresh when the adapter's data changes.
        tabLayout.setupWithViewPager(colorPager, false);
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // A preselected stamp color is loaded into the controller; otherwise it starts at opaque
        // black through setArgbSilently.
        if (preselected != null) {
            colorController.setStampColor(preselected);
        } else {
            colorController.setArgbSilently(Color.BLACK);
        }

        // Must be assigned before setCurrentItem and updateDefaultPageIcon below, because both can
        // reach code that dereferences pickerController.pager.
        this.pickerController = colorController;
        // With nothing saved the default is 2, the HSV page.
        int defaultPage = prefs.sharedPrefs.getInt("default_color_picker_page", 2);
        // Clamp the saved page into the pager's range
        if (defaultPage < 0) {
            defaultPage = 0;
        }
        int pageCount = colorPager.getAdapter().getCount();
        // Values past the end fall to the last page, so a saved 7 with four pages opens page 3.
        colorPager.setCurrentItem(defaultPage >= pageCount ? pageCount - 1 : defaultPage);
        updateDefaultPageIcon();
        return root;
    }

    @Override
    public final void onShow() {
        ChoiceDialog stampDialog = (ChoiceDialog) this.state;
        DrawingSession currentSession = ((DrawingActivity) stampDialog.getActivity()).drawingSession;
        ColorSampler sampler = (currentSession == null) ? null : currentSession.colorSampler;
        if (sampler == null) {
            // With no sampler the dialog closes as soon as this page is shown, matching the
            // unwired view that createView returned.
            stampDialog.dismiss();
        }
    }

    @Override
    public final void onHide() {
        GestureHandler colorController = this.pickerController;
        if (colorController != null) {
            for (LifecycleCallbacks page : colorController.pages) {
                page.onPause();
            }
            // Save the gradient step
            SeekBarHolder gradientSlider = colorController.sliderHolder;
            Context context = App.getAppContext();
            SharedPreferences stepSettings = context.getSharedPreferences(PreferenceNames.fileName(context), 0);
            // The step is stored in tenths of the progress, so progress 37 is saved as 3.7 and
            // restored as progress 37.
            stepSettings.edit().putFloat("gradient_step", ((SeekBar) gradientSlider.seekBar).getProgress() / 10.0f).apply();
        }
    }

    @Override
    public final void onUpdate() {
        // Runs only while no result has been delivered and the picker was fully built.
        if (!resultSet && pickerController != null) {
            android.content.Intent stampResult = new android.content.Intent();
            // The extra carries the controller's current color under selected_color.
            stampResult.putExtra("selected_color", pickerController.currentColor);
            deliverResult(stampResult);
        }
    }

    @Override
    public final void release() {
        GestureHandler colorController = pickerController;
        if (colorController != null) {
            for (LifecycleCallbacks page : colorController.pages) {
                page.onResume();
            }
        }
    }

    @Override
    public final void deliverResult(android.content.Intent data) {
        super.deliverResult(data);
        // Set after the superclass has delivered, so a later onUpdate skips.
        resultSet = true;
    }

    /**
     * Dereferences pickerController, so it must not run before createView assigns it.
     */
    public final void updateDefaultPageIcon() {
        int selectedIndex = pickerController.pager.getCurrentItem();
        if (selectedIndex == 3) {
            // The gradient page has no default-page toggle.
            defaultPageIcon.setVisibility(View.INVISIBLE);
            return;
        }

        // A saved default outside 0..2, such as 5, matches no page and leaves the unselected icon
        // showing.
        int defaultPageIndex = prefs.sharedPrefs.getInt("default_color_picker_page", 2);
        if (defaultPageIndex == selectedIndex) {
            defaultPageIcon.setImageResource(R.drawable.ic_default_color_picker_page_selected);
        } else {
            defaultPageIcon.setImageResource(R.drawable.ic_default_color_picker_page_unselected);
        }
        defaultPageIcon.setVisibility(View.VISIBLE);
    }
}
