/*
 * Builds the color picker dialog view and ties its buttons, pager and result to the hosting
 * AlertAdapterFragment. createView reads the dialog arguments and a saved default page, constructs
 * the ColorPickerView and opens that page, and updateDefaultPageIcon then marks whether the page
 * shown is the saved default. colorPicked, set by deliverResult, stops onUpdate from sending a
 * second result. onHide pauses every picker page and release resumes them.
 */
package app.colorpicker;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;

import app.callbacks.DispatchCallback;
import app.dialog.AlertAdapterFragment;
import app.dialog.ViewBinder;
import app.image.Preferences;
import app.picker.ColorPickerView;
import app.ui.clicks.LifecycleCallbacks;

public final class ColorPickerFragment extends ViewBinder {
    public ColorPickerView picker;
    public ImageView defaultPageButton;
    public final Preferences prefs = new Preferences();
    public boolean colorPicked = false;

    public ColorPickerFragment(AlertAdapterFragment dialog) {
        super(dialog);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // The binder state is the hosting dialog, and its context and arguments feed everything
        // below.
        DialogFragment host = (AlertAdapterFragment) state;
        LayoutInflater layoutInflater = LayoutInflater.from(host.getContext());
        View view = layoutInflater.inflate(R.layout.dialog_color_picker, null);
        View pickFlipper = view.findViewById(R.id.pick_flipper);
        if (host.getArguments().getBoolean("hide_pick_pixel")) {
            // View.INVISIBLE, so the button keeps its layout space while hidden.
            pickFlipper.setVisibility(View.INVISIBLE);
        }
        // Listener mode 0 sends a pick-from-screen result and dismisses the dialog, while mode 1
        // saves the current page as the default.
        pickFlipper.setOnClickListener(new PickerClickListener(this, 0));
        defaultPageButton = view.findViewById(R.id.default_page_button);
        defaultPageButton.setOnClickListener(new PickerClickListener(this, 1));
        BaseBundle args = host.getArguments();
        boolean alpha = args.getBoolean("alpha", false);
        Integer oldColor = null;
        // Checked with containsKey so that a missing color gives null rather than getInt's default
        // of 0.
        if (args.containsKey("old_color")) {
            oldColor = args.getInt("old_color");
        }
        picker = new ColorPickerView(view, alpha, oldColor,
                new DispatchCallback(this, 4), new ResultCallback(this, 0));

        // An unset preference means page 2. Negative values clamp to 0 and values past the end
        // clamp to the last page, so a saved 5 with 3 pages opens page 2.
        int defaultIdx = prefs.sharedPrefs.getInt("default_color_picker_page", 2);
        int page;
        if (defaultIdx >= 0) {
            page = defaultIdx;
        } else {
            page = 0;
        }
        SBViewPager pager = picker.viewPager;
        int count = pager.getAdapter().getCount();
        if (page >= count) {
            page = count - 1;
        }
        pager.setCurrentItem(page);
        updateDefaultPageIcon();
        return view;
    }

    @Override
    public final void onHide() {
        for (LifecycleCallbacks page : picker.pages) {
            page.onPause();
        }
    }

    /**
     * Sends the current color as selected_color unless a result, such as the pick-from-screen
     * request, was delivered first.
     */
    @Override
    public final void onUpdate() {
        if (!colorPicked) {
            Intent result = new Intent();
            result.putExtra("selected_color", picker.getSelectedColor());
            deliverResult(result);
        }
    }

    @Override
    public final void release() {
        for (LifecycleCallbacks page : picker.pages) {
            page.onResume();
        }
    }

    @Override
    public final void deliverResult(Intent v) {
        super.deliverResult(v);
        colorPicked = true;
    }

    public final void updateDefaultPageIcon() {
        int currentIdx = picker.viewPager.getCurrentItem();
        int savedPageIdx = prefs.sharedPrefs.getInt("default_color_picker_page", 2);
        // Compares against the raw saved index, not the clamped one, so a saved 5 with 3 pages
        // leaves the icon unselected on every page.
        if (savedPageIdx == currentIdx) {
            defaultPageButton.setImageResource(R.drawable.ic_default_color_picker_page_selected);
        } else {
            defaultPageButton.setImageResource(R.drawable.ic_default_color_picker_page_unselected);
        }
    }
}
