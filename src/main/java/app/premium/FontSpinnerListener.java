package app.premium;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Updates the preview text when a spinner changes. Kind 0 serves the style spinner; any other kind
 * serves the family spinner.
 */
public final class FontSpinnerListener implements AdapterView.OnItemSelectedListener {
  public final int kind;
  public final FontPickerDialog dialog;

  public FontSpinnerListener(FontPickerDialog fontPickerDialog, int kind) {
    this.kind = kind;
    this.dialog = fontPickerDialog;
  }

  @Override
  public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    switch (this.kind) {
      case 0:
        // Reads the spinner's own position, not the callback's, so the preview matches what the
        // positive button returns.
        int selectedItemPosition = this.dialog.styleSpinner.getSelectedItemPosition();
        if (selectedItemPosition == 0) {
          TextView textView = this.dialog.previewText;
          // Passing the current typeface keeps the family and changes only the style. The values 0
          // to 3 are Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC. TextView keeps a styled face as
          // it is for NORMAL, so the plain face of its family is made first.
          textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            return;
        } else if (selectedItemPosition == 1) {
          TextView textView = this.dialog.previewText;
          textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            return;
        } else if (selectedItemPosition == 2) {
          TextView textView = this.dialog.previewText;
          textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            return;
        } else {
          TextView textView = this.dialog.previewText;
          textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
          return;
        }
        default:
            int familyPosition = this.dialog.familySpinner.getSelectedItemPosition();
            // The style spinner's position is the Typeface style, so the new family keeps it.
            int style = this.dialog.styleSpinner.getSelectedItemPosition();
            // Family positions are 0 default, 1 monospace, 2 sans serif, and anything higher
            // serif.
            if (familyPosition == 0) {
                this.dialog.previewText.setTypeface(Typeface.DEFAULT, style);
                return;
            } else if (familyPosition == 1) {
                this.dialog.previewText.setTypeface(Typeface.MONOSPACE, style);
                return;
            } else if (familyPosition == 2) {
                this.dialog.previewText.setTypeface(Typeface.SANS_SERIF, style);
                return;
            } else {
                this.dialog.previewText.setTypeface(Typeface.SERIF, style);
                return;
            }
    }
  }

  @Override
  public final void onNothingSelected(AdapterView adapterView) {
    switch (this.kind) {
      default:
        return;
    }
  }
}
