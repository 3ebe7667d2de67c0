/*
 * Click handler for the color picker's two buttons. Mode 0 asks to pick a color from the screen,
 * and any other mode saves the current page as the default.
 */
package app.colorpicker;

import android.content.Intent;
import android.view.View;

import app.dialog.AlertAdapterFragment;

public final class PickerClickListener implements View.OnClickListener {
    public final int mode;
    public final ColorPickerFragment owner;

    public PickerClickListener(ColorPickerFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ColorPickerFragment fragment = this.owner;
                Intent result = new Intent();
                result.putExtra("pick_color_from_screen", true);
                // deliverResult sets colorPicked before the dismiss, so a later onUpdate does not
                // also send selected_color.
                fragment.deliverResult(result);
                AlertAdapterFragment dialog = (AlertAdapterFragment) fragment.state;
                dialog.dismiss();
                return;
            }
            default: {
                // Stores the current page as the default one
                ColorPickerFragment fragment = this.owner;
                int currentItem = fragment.picker.viewPager.getCurrentItem();
                // apply() updates the in-memory preferences at once, so the icon refresh below
                // already reads the new index.
                fragment.prefs.sharedPrefs.edit().putInt("default_color_picker_page", currentItem).apply();
                fragment.updateDefaultPageIcon();
                return;
            }
        }
    }
}
