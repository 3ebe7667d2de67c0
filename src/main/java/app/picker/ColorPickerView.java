package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.color_picker.views.OldNewColorView;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;

import adapters.ViewListAdapter;
import app.callbacks.DispatchCallback;
import app.colorpicker.ResultCallback;
import app.ui.clicks.LifecycleCallbacks;
import hexinput.HexInputWatcher;
import holders.SeekBarHolder;
import levels.LevelPanel;
import picker.GestureHandler;
import relay.PickerCallback;

/**
 * The generic colour picker's content: the old/new swatch, a hex field and two pages (RGB levels,
 * HSV) that share the stamp picker's page views and colour controller. The picked colour is the
 * controller's single colour; with alpha the hex field also takes the alpha channel.
 */
public final class ColorPickerView {
    public final GestureHandler controller = new GestureHandler();
    public final SBViewPager viewPager;
    public final LifecycleCallbacks[] pages;

    public ColorPickerView(View root, boolean alpha, Integer oldColor, DispatchCallback pageListener,
                           ResultCallback resultCallback) {
        Context context = root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        OldNewColorView colorView = root.findViewById(R.id.old_new_color_view);
        controller.colorView = colorView;
        // Each colour the user picks on a page is handed on through resultCallback.
        controller.callback = new PickerCallback(resultCallback, 4);

        View levelsView = inflater.inflate(R.layout.color_mode_levels, null);
        View hsvView = inflater.inflate(R.layout.color_mode_hsv, null);
        LevelPanel levels = new LevelPanel(levelsView, new PickerCallback(controller, 3));
        SeekBarHolder hsv = new SeekBarHolder(hsvView, new PickerCallback(controller, 3));
        EditText hexField = root.findViewById(R.id.hex_edit_text);
        HexInputWatcher hexInput = new HexInputWatcher(hexField, alpha, new PickerCallback(controller, 3));
        pages = new LifecycleCallbacks[]{levels, hsv, hexInput};
        controller.pages = pages;

        viewPager = root.findViewById(R.id.pager);
        controller.pager = viewPager;
        viewPager.setAdapter(new ViewListAdapter(new View[]{levelsView, hsvView}));
        viewPager.registerScrollListener(pageListener);

        // Without an old colour the picker starts at black.
        if (oldColor != null) {
            colorView.setOldColor(oldColor);
            setColor(oldColor);
        } else {
            setColor(Color.BLACK);
        }
    }

    /**
     * Shows color as the picked colour on every page, without reporting it.
     */
    public void setColor(int color) {
        controller.setArgbSilently(color);
    }

    public int getSelectedColor() {
        return controller.argb;
    }
}
