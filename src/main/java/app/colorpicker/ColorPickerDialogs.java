package app.colorpicker;

import android.os.Bundle;

import modal.ColorPickerDialog;

/**
 * Builds the generic colour picker dialog (app.core.ColorPickerDialogs.create and
 * app.picker.ColorPickerDialogs.newColorPicker are this method).
 */
public final class ColorPickerDialogs {
    private ColorPickerDialogs() {
    }

    /**
     * oldColor may be null (no previous colour shown); alpha lets the colour have transparency;
     * hidePickPixel hides the pick-from-screen button.
     */
    public static ColorPickerDialog newInstance(Integer oldColor, boolean alpha, boolean hidePickPixel) {
        Bundle args = new Bundle();
        if (oldColor != null) {
            args.putInt("old_color", oldColor);
        }
        args.putBoolean("alpha", alpha);
        args.putBoolean("hide_pick_pixel", hidePickPixel);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
