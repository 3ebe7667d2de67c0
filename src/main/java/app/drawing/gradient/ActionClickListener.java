/*
 * Click handler shared by the three buttons of a text panel, where actionId picks the dialog: 0
 * opens the colour picker seeded with the paint's colour, 1 opens the font picker seeded with the
 * current family and style, and any other value opens the text input seeded with the current text.
 * Each branch pairs its dialog with a result handler bound to the same panel. The activity's
 * showDialog carries that dialog's result back to the handler.
 */
package app.drawing.gradient;

import android.os.Bundle;
import android.view.View;

import app.colorpicker.ColorPickerDialogs;
import androidx.fragment.app.DialogFragment;
import app.fonts.FontSpec;
import app.premium.FontPickerDialog;
import app.premium.TextInputDialog;

import com.dalnono.sketchbook.drawing.DrawingActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 or 1 choose the colour or font dialog; any other value, such as the 2 TextPanel uses,
     * chooses the text dialog.
     */
    public final int actionId;
    public final TextPanel panel;

    public ActionClickListener(TextPanel textPanel, int actionId) {
        this.actionId = actionId;
        this.panel = textPanel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                TextPanel textPanel = this.panel;
                // The colour at click time goes into the dialog and also into the handler, which
                // later uses it as the screen picker's start colour.
                int color = textPanel.paint.getColor();
                ColorPickResultHandler callback = new ColorPickResultHandler(textPanel, color);
                DrawingActivity drawingActivity = textPanel.host.activity;
                // showDialog links the dialog result to callback through a request code; the
                // callback is registered before show, so the result always finds it.
                DialogFragment instance =
                        ColorPickerDialogs.newInstance(color, false, false);
                drawingActivity.showDialog(instance, callback, null);
                break;
            case 1:
                TextPanel textPanel2 = this.panel;
                // The holder's second slot is the current FontSpec; only family and style are
                // sent, and the size stays in the holder, where the result handler reuses it.
                FontSpec currentFont = (FontSpec) textPanel2.fontState.second;
                Bundle bundle = new Bundle();
                bundle.putString("font_family", currentFont.family);
                bundle.putString("font_style", currentFont.style);

                FontPickerDialog fontPickerDialog = new FontPickerDialog();
                fontPickerDialog.setArguments(bundle);
                // Kind 0 makes the handler read a family and style from the result.
                FontResultHandler callback2 = new FontResultHandler(textPanel2, 0);
                // This only records an exception when the panel is not started; the dialog still
                // opens.
                textPanel2.ensureStarted();
                DrawingActivity drawingActivity2 = textPanel2.host.activity;
                drawingActivity2.showDialog(fontPickerDialog, callback2, null);
                break;
            default:
                TextPanel textPanel3 = this.panel;
                String str = textPanel3.text;
                TextInputDialog textInputDialog = new TextInputDialog();
                Bundle bundle2 = new Bundle();
                bundle2.putString("text", str);
                textInputDialog.setArguments(bundle2);
                // A non-zero kind makes the handler read the "text" extra instead.
                FontResultHandler callback3 = new FontResultHandler(textPanel3, 1);
                textPanel3.ensureStarted();
                DrawingActivity drawingActivity3 = textPanel3.host.activity;
                drawingActivity3.showDialog(textInputDialog, callback3, null);
                break;
        }
    }
}
