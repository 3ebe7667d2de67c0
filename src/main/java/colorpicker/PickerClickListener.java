package colorpicker;

import android.content.Intent;
import android.view.View;

import com.dalnono.sketchbook.drawing.color_picker.views.SBViewPager;

import app.dialogs.ChoiceDialog;

/**
 * Shared click handler: mode 0 is the eye-dropper button, and any other mode saves the pager's
 * current page as the default page.
 */
public final class PickerClickListener implements View.OnClickListener {
    public final int mode;
    public final ColorPickerFragment owner;

    public PickerClickListener(ColorPickerFragment _ctx, int type) {
        mode = type;
        owner = _ctx;
    }

    @Override
    public final void onClick(View view) {
        ColorPickerFragment ctx = this.owner;
        switch (mode) {
            case 0:
                Intent sampleIntent = new Intent();
                sampleIntent.putExtra("pick_color_from_screen", true);
                // deliverResult sets resultSet, so onUpdate will not also send the selected color
                // over this screen-pick request.
                ctx.deliverResult(sampleIntent);
                ((ChoiceDialog) ctx.state).dismiss();
                return;
            default:
                int selected = ((SBViewPager) ctx.pickerController.pager).getCurrentItem();
                ctx.prefs.sharedPrefs.edit().putInt("default_color_picker_page", selected).apply();
                // Refresh the icon so it shows the page just saved as the default.
                ctx.updateDefaultPageIcon();
                return;
        }
    }
}
