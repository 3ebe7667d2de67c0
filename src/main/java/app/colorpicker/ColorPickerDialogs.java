package app.colorpicker;

import android.os.Bundle;

import app.dialog.AlertAdapterFragment;
import app.dialogs.ChoiceDialog;

/**
 * Builds the generic colour picker dialog (app.core.ColorPickerDialogs.create and
 * app.picker.ColorPickerDialogs.newColorPicker are this method): an AlertAdapterFragment (the
 * HostDialog, app.ops.ColorPickerDialog and app.dialog.BaseDialog of other callers) hosting
 * app.colorpicker.ColorPickerFragment.
 */
public final class ColorPickerDialogs {
    private ColorPickerDialogs() {
    }

    /**
     * oldColor may be null (no previous colour shown); alpha lets the colour have transparency;
     * hidePickPixel hides the pick-from-screen button.
     */
    public static AlertAdapterFragment newInstance(Integer oldColor, boolean alpha, boolean hidePickPixel) {
        Bundle args = new Bundle();
        args.putInt("adapter_id", ChoiceDialog.KIND_COLOR_PICKER);
        if (oldColor != null) {
            args.putInt("old_color", oldColor);
        }
        args.putBoolean("alpha", alpha);
        args.putBoolean("hide_pick_pixel", hidePickPixel);
        AlertAdapterFragment dialog = new AlertAdapterFragment();
        dialog.setArguments(args);
        return dialog;
    }
}
