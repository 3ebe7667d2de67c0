package app.dialogs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.AlertAdapterFragment;
import app.dialog.BottomSheetAdapterFragment;
import app.dialog.ViewBinder;
import app.drawing.brush.BrushOptionsFragment;

import colorpicker.ColorPickerFragment;

/**
 * The editor's bottom sheet for a presenter chosen by kind: 2 the stamp colour picker, 3 the brush
 * options. Kind 1, the generic colour picker, is shown in an AlertAdapterFragment.
 */
public class ChoiceDialog extends BottomSheetAdapterFragment {
    public static final int KIND_COLOR_PICKER = 1;
    public static final int KIND_STAMP_COLOR = 2;
    public static final int KIND_BRUSH_OPTIONS = 3;

    /** A sheet for the presenter of this kind (the callers give no extras). */
    public static ChoiceDialog newInstance(int kind, Bundle extras) {
        Bundle args = new Bundle();
        args.putInt("adapter_id", kind);
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /** The presenter of kind id, working on the dialog that hosts it. */
    public static ViewBinder createPresenter(int id, Fragment host) {
        switch (id) {
            case KIND_COLOR_PICKER:
                return new app.colorpicker.ColorPickerFragment((AlertAdapterFragment) host);
            case KIND_STAMP_COLOR:
                return new ColorPickerFragment((ChoiceDialog) host);
            case KIND_BRUSH_OPTIONS:
                return new BrushOptionsFragment(host);
            default:
                throw new IllegalArgumentException("Unknown presenter " + id);
        }
    }
}
