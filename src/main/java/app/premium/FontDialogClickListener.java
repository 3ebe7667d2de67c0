/*
 * Handles the buttons of FontPickerDialog. OK maps both spinner positions back to the string keys
 * that the dialog reads from its arguments and returns them as font_family and font_style extras;
 * the other kind cancels with no data.
 */
package app.premium;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class FontDialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final FontPickerDialog dialog;

  public FontDialogClickListener(FontPickerDialog fontPickerDialog, int kind) {
    this.kind = kind;
    this.dialog = fontPickerDialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.kind) {
      case 0:
        int selectedItemPosition = this.dialog.familySpinner.getSelectedItemPosition();
        String family = "default";
        if (selectedItemPosition != 0) {
          // Family positions follow the spinner order: 0 default, 1 monospace, 2 sans_serif, and 3
          // or above serif; for example, position 2 gives sans_serif.
          family = selectedItemPosition != 1 ? selectedItemPosition != 2 ? "serif" : "sans_serif" : "monospace";
        }
        int stylePosition = this.dialog.styleSpinner.getSelectedItemPosition();
        String style = "normal";
        if (stylePosition != 0) {
          // Style positions: 1 bold, 2 italic, 3 or above bold_italic, in the same order as the
          // Typeface style constants.
          style = stylePosition != 1 ? stylePosition != 2 ? "bold_italic" : "italic" : "bold";
        }
        Intent intent = new Intent();
        intent.putExtra("font_family", family);
        intent.putExtra("font_style", style);
        this.dialog.sendResult(Activity.RESULT_OK, intent);
        return;
      default:
        this.dialog.sendResult(Activity.RESULT_CANCELED, null);
        return;
    }
  }
}
