package colorpicker;

import android.view.View;
import android.view.ViewGroup;

import app.ui.animation.App;
import app.ui.clicks.LifecycleCallbacks;
import app.ui.clicks.PickerClickListener;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;

import java.io.File;
import java.util.ArrayList;

import prefs.ColorPrefs;

import relay.PickerCallback;

/**
 * The stamp picker's palette page: its ColorView swatches show the custom palette's colours in
 * order (slots beyond the saved colours stay hidden); a tap picks the swatch's colour, and the next
 * button turns to the next page. The palette is read again on every resume.
 */
public final class PalettePage implements LifecycleCallbacks {
    public final ArrayList<ColorView> swatches = new ArrayList<>();
    public final SBViewPager pager;
    public final boolean withAlpha;
    public final PickerCallback callback;

    public PalettePage(View view, SBViewPager pager, boolean withAlpha, PickerCallback callback) {
        this.pager = pager;
        this.withAlpha = withAlpha;
        this.callback = callback;
        collectSwatches(view);
        for (ColorView swatch : swatches)
            swatch.setOnClickListener(new PickerClickListener(this, 0));
        view.findViewById(R.id.next_page_button).setOnClickListener(new PickerClickListener(this, 1));
        refreshPalette();
    }

    private void collectSwatches(View view) {
        if (view instanceof ColorView) {
            swatches.add((ColorView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collectSwatches(group.getChildAt(i));
        }
    }

    /** A swatch was tapped: its colour is picked, opaque unless the picker takes alpha. */
    public void selectColor(int color) {
        callback.onColorChanged(withAlpha ? color : 0xFF000000 | color);
    }

    public void refreshPalette() {
        File file = new File(App.getContext().getFilesDir(), ColorPrefs.FILE_NAME);
        ArrayList<Integer> colors = new ColorPrefs(file).load();
        for (int i = 0; i < swatches.size(); i++) {
            ColorView swatch = swatches.get(i);
            if (i < colors.size()) {
                swatch.setColor(colors.get(i));
                swatch.setVisibility(View.VISIBLE);
            } else {
                swatch.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        refreshPalette();
    }
}
