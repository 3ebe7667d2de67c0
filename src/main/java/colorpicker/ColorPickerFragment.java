package colorpicker;

import adapters.ViewListAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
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
import com.dalnono.sketchbook.general.SBApplication;

import app.dialog.ViewBinder;

import hexinput.HexInputWatcher;

import holders.SeekBarHolder;

import levels.LevelPanel;

import androidx.viewpager.widget.ViewPager;

import app.dialogs.ChoiceDialog;

import app.ui.clicks.LifecycleCallbacks;
import app.ui.clicks.StepClickListener;

import picker.ColorPickerController;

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

    public final Preferences prefs = new Preferences();
    public ColorPickerController pickerController;
    public SeekBarHolder swatchController;
    public boolean resultSet = false;
    public ImageView defaultPageIcon;

    public ColorPickerFragment(ChoiceDialog _modal) {
        super(_modal);
    }

    @Override
    public final View createView(LayoutInflater i, ViewGroup p) {
        View root = i.inflate(R.layout.fragment_color_picker, p, false);
        ChoiceDialog _modal = (ChoiceDialog) this.state;
        DrawingSession sesh = ((DrawingActivity) _modal.getActivity()).drawingSession;
        ColorSampler cps = (sesh == null) ? null : (ColorSampler) sesh.colorSampler;

        // Without a color sampler nothing is wired and pickerController stays null. onHide,
        // release and onUpdate then skip their work, and onShow dismisses the dialog.
        if (cps == null) {
            return root;
        }

        root.findViewById(R.id.eye_dropper_button).setOnClickListener(new PickerClickListener(this, 0));

        defaultPageIcon = root.findViewById(R.id.default_page_icon);
        defaultPageIcon.setOnClickListener(new PickerClickListener(this, 1));

        ImageView recent_colors_bar = root.findViewById(R.id.recent_colors_bar_image_view);
        CanvasData cs = ((DrawingActivity) _modal.getActivity()).drawingSession.canvasSpec.data;
        swatchController = new SeekBarHolder(cps, cs, recent_colors_bar);
        swatchController.init();
        StampColor preselected = (StampColor) cps.stampColor;
        PickerCallback ncb = new PickerCallback(cps, 1);
        ColorPickerController pc = new ColorPickerController();
        OldNewColorView oldNewColorView = root.findViewById(R.id.old_new_color_view);
        pc.colorView = oldNewColorView;
        pc.callback = ncb;
        // The old-color swatch is set only for a stamp color of type 1.
        if (preselected != null && preselected.type == 1) {
            oldNewColorView.setOldColor(preselected.color);
        }
        EditText hf = root.findViewById(R.id.hex_edit_text);
        PickerCallback hexCallback = new PickerCallback(pc, 3);
        HexInputWatcher hexInput = new HexInputWatcher(hf, false, hexCallback);
        SBViewPager vp = root.findViewById(R.id.pager);
        pc.pager = vp;
        vp.registerScrollListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pc.onPageSelected(position);
                updateDefaultPageIcon();
            }
        });

        Context c = root.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(c);
        View colorValueView = layoutInflater.inflate(R.layout.color_mode_levels, null);
        PickerCallback rgb_listener = new PickerCallback(pc, 3);
        LevelPanel rgb_color_value_controller = new LevelPanel(colorValueView, rgb_listener);

        layoutInflater = LayoutInflater.from(c);
        View hsv = layoutInflater.inflate(R.layout.color_mode_hsv, null);
        PickerCallback hsv_listener = new PickerCallback(pc, 3);
        SeekBarHolder hsv_color_view_controller = new SeekBarHolder(hsv, hsv_listener);

        layoutInflater = LayoutInflater.from(c);
        View paletteView = layoutInflater.inflate(R.layout.color_mode_palette, null);
        PickerCallback paletteListener = new PickerCallback(pc, 3);
        PalettePage palettePanel = new PalettePage(paletteView, vp, false, paletteListener);

        View gradientView = LayoutInflater.from(c).inflate(R.layout.color_mode_gradient, null);
        SwitchingListener gradientListener = new SwitchingListener(pc, 10);
        SeekBarHolder gradient_slider = new SeekBarHolder();
        gradient_slider.listener = gradientListener;
        SeekBarAdapter sbm = new SeekBarAdapter(new SwitchingListener(gradient_slider, 11));
        SeekBar seekBar = gradientView.findViewById(R.id.gradient_step_seekbar);
        gradient_slider.seekBar = seekBar;
        // The label is set before the listener is attached, because restoring the progress below
        // already reports to it and the step listener writes the label.
        gradient_slider.label = gradientView.findViewById(R.id.gradient_step_label);
        seekBar.setOnSeekBarChangeListener(sbm);
        Handler handler = SBApplication.handler;
        float min_gradient_step = App.getAppContext().getResources().getDimension(R.dimen.min_gradient_step);
        Context value = App.getAppContext();
        SharedPreferences sp = value.getSharedPreferences(PreferenceNames.fileName(value), 0);
        float prev = sp.getFloat("gradient_step", min_gradient_step);
        // Clamp the stored step to 0..20 and scale it by 10 into seekbar progress. For example,
        // 1.5 becomes 15, and 25 is clamped to 20, giving 200.
        prev = Math.max(prev, 0.0f);
        prev = Math.min(prev, 20.0f);
        int progress = (int) (prev * 10);
        seekBar.setProgress(progress);
        // The label is read back from the seekbar rather than from prev, so it shows whatever
        // value the seekbar actually accepted.
        float lbl = ((SeekBar) gradient_slider.seekBar).getProgress() / 10.0f;
        TextView label = (TextView) gradient_slider.label;
        label.setText(label.getResources().getString(R.string.gradient_step, lbl));
        gradientView.findViewById(R.id.minus_gradient_step).setOnClickListener(new StepClickListener(gradient_slider, 1));
        gradientView.findViewById(R.id.plus_gradient_step).setOnClickListener(new StepClickListener(gradient_slider, 0));
        gradientView.findViewById(R.id.help_text_gradient_step).setOnClickListener(new StepClickListener(gradient_slider, 2));
        pc.sliderHolder = gradient_slider;
        // These receive onPause in onHide and onResume in release.
        pc.pages = new LifecycleCallbacks[]{palettePanel, rgb_color_value_controller, hsv_color_view_controller, hexInput};
        // This order fixes the page indices: 0 palette, 1 levels, 2 HSV, 3 gradient. The default
        // page 2 and the index-3 check in updateDefaultPageIcon depend on it.
        vp.setAdapter(new ViewListAdapter((new View[]{paletteView, colorValueView, hsv, gradientView})));
        // Forced LTR keeps the page indices in the same swipe order under right-to-left locales.
        vp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        TabLayout tb = root.findViewById(R.id.tabs);
        tb.setupWithViewPager(vp, false);
        tb.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // With no preselected stamp color the picker starts at black, set through the silent
        // setter.
        if (preselected != null) {
            pc.setStampColor(preselected);
        } else {
            pc.setArgbSilently(Color.BLACK);
        }

        // Must be assigned before updateDefaultPageIcon, which reads pickerController.
        this.pickerController = pc;
        int dpIdx = prefs.sharedPrefs.getInt("default_color_picker_page", 2);
        ColorPickerController controller = this.pickerController;
        // Clamp the saved page into the pager's range
        if (dpIdx < 0) {
            dpIdx = 0;
        }
        SBViewPager pagerView = controller.pager;
        int pageCount = pagerView.getAdapter().getCount();
        // Clamp the upper end to the last page. For example, a saved 7 with 4 pages shows page 3.
        pagerView.setCurrentItem(dpIdx >= pageCount ? pageCount - 1 : dpIdx);
        updateDefaultPageIcon();
        return root;
    }

    @Override
    public final void onShow() {
        ChoiceDialog _modal = (ChoiceDialog) this.state;
        DrawingSession s = ((DrawingActivity) _modal.getActivity()).drawingSession;
        ColorSampler sampler = (s == null) ? null : (ColorSampler) s.colorSampler;
        if (sampler == null) {
            _modal.dismiss();
        }
    }

    @Override
    public final void onHide() {
        ColorPickerController c = this.pickerController;
        if (c != null) {
            LifecycleCallbacks[] pvs = (LifecycleCallbacks[]) c.pages;
            for (LifecycleCallbacks pv : pvs) {
                pv.onPause();
            }
            // Save the gradient step
            SeekBarHolder sbc = (SeekBarHolder) c.sliderHolder;
            Handler handler = SBApplication.handler;
            Context context = App.getAppContext();
            android.content.SharedPreferences sp = context.getSharedPreferences(PreferenceNames.fileName(context), 0);
            sp.edit().putFloat("gradient_step", ((SeekBar) sbc.seekBar).getProgress() / 10.0f).apply();
        }
    }

    @Override
    public final void onUpdate() {
        if (!resultSet && pickerController != null) {
            android.content.Intent sampleIntent = new android.content.Intent();
            sampleIntent.putExtra("selected_color", (StampColor) pickerController.currentColor);
            deliverResult(sampleIntent);
        }
    }

    @Override
    public final void release() {
        ColorPickerController c = pickerController;
        if (c != null) {
            LifecycleCallbacks[] cms = (LifecycleCallbacks[]) c.pages;
            for (LifecycleCallbacks cm : cms) {
                cm.onResume();
            }
        }
    }

    @Override
    public final void deliverResult(android.content.Intent data) {
        // Flag set after the super call, so later onUpdate calls send nothing more.
        super.deliverResult(data);
        resultSet = true;
    }

    /**
     * Shows the selected or unselected default-page icon for the current page, and hides it on the
     * gradient page.
     */
    public final void updateDefaultPageIcon() {
        int selectedIndex = ((SBViewPager) pickerController.pager).getCurrentItem();
        if (selectedIndex == 3) {
            // The gradient page has no default-page toggle.
            defaultPageIcon.setVisibility(View.INVISIBLE);
            return;
        }

        int defaultPageIndex = prefs.sharedPrefs.getInt("default_color_picker_page", 2);
        if (defaultPageIndex == selectedIndex) {
            defaultPageIcon.setImageResource(R.drawable.ic_default_color_picker_page_selected);
        } else {
            defaultPageIcon.setImageResource(R.drawable.ic_default_color_picker_page_unselected);
        }
        defaultPageIcon.setVisibility(View.VISIBLE);
    }
}
