/*
 * Handles two clicks in the color picker: mode 0 asks for a color picked from the screen and
 * closes the dialog, and any other mode saves the current pager page as the default and refreshes
 * the icon.
 */
package colorpicker;

import android.content.Intent;
import android.view.View;

import app.dialogs.ChoiceDialog;

public final class PickerClickListener implements View.OnClickListener {
    public final int mode;
    public final ColorPickerFragment owner;

    public PickerClickListener(ColorPickerFragment pickerFragment, int type) {
        mode = type;
        owner = pickerFragment;
    }

    @Override
    public final void onClick(View view) {
        ColorPickerFragment pickerFragment = this.owner;
        switch (mode) {
            case 0:
                Intent pickRequest = new Intent();
                pickRequest.putExtra("pick_color_from_screen", true);
                // Going through the fragment's deliverResult sets resultSet, so onUpdate sends no
                // color afterward.
                pickerFragment.deliverResult(pickRequest);
                ((ChoiceDialog) pickerFragment.state).dismiss();
                return;
            default:
                int selected = pickerFragment.pickerController.pager.getCurrentItem();
                pickerFragment.prefs.sharedPrefs.edit().putInt("default_color_picker_page", selected).apply();
                pickerFragment.updateDefaultPageIcon();
                return;
        }
    }
}
