/*
 * Builds the font picker: a style spinner and a family spinner, each preselected from the
 * font_style and font_family arguments, plus a preview text that the spinners' listeners restyle
 * as the selection changes. The OK and Cancel buttons go to FontDialogClickListener, which reads
 * both spinners and sends the result through ResultDialogFragment.sendResult.
 */
package app.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.sketchbook.R;

public class FontPickerDialog extends ResultDialogFragment {
  public AppCompatSpinner familySpinner;
  public AppCompatSpinner styleSpinner;
  public TextView previewText;

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    // Inflated with no parent, because AlertDialog gives the view its container when setView is
    // called below.
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_font_picker, null);
    // Found first: the spinners' listeners update it as soon as a selection is set.
    this.previewText = (TextView) inflate.findViewById(R.id.preview_text);
    this.styleSpinner = (AppCompatSpinner) inflate.findViewById(R.id.font_style);

    this.styleSpinner
            .setAdapter(
                    ArrayAdapter.createFromResource(getContext(), R.array.font_style, R.layout.spinner_item));
    this.styleSpinner.setOnItemSelectedListener(new FontSpinnerListener(this, 0));
    String style = getArguments().getString("font_style");
    // Throws a NullPointerException before the switch when the font_style argument is absent; the
    // arguments bundle itself must also be present.
    style.getClass();
    // Maps the stored key to its spinner position. An unknown key matches no case and sets no
    // selection.
    switch (style) {
      case "italic":
        this.styleSpinner.setSelection(2);
        break;
      case "normal":
        this.styleSpinner.setSelection(0);
        break;
      case "bold":
        this.styleSpinner.setSelection(1);
        break;
      case "bold_italic":
        this.styleSpinner.setSelection(3);
        break;
      default:
        break;
    }
    // Unlike the style spinner, this spinner gets its listener before its adapter.
    this.familySpinner = (AppCompatSpinner) inflate.findViewById(R.id.font_family);

    this.familySpinner.setOnItemSelectedListener(new FontSpinnerListener(this, 1));
    this.familySpinner
            .setAdapter(
                    new ArrayAdapter(
                            getContext(), R.layout.spinner_item, getResources().getStringArray(R.array.font_family)));
    String family = getArguments().getString("font_family");
    family.getClass();
    // 65535 is a char value that no case assigns, so an unknown family matches no case in the
    // second switch and sets no selection.
    char familyIndex = 65535;
    switch (family) {
      case "monospace":
        familyIndex = 0;
        break;
      case "sans_serif":
        familyIndex = 1;
        break;
      case "serif":
        familyIndex = 2;
        break;
      case "default":
        familyIndex = 3;
        break;
      default:
        break;
    }
    // The first switch turns the key into an index, and this switch turns that index into a
    // spinner position. For example, sans_serif gives index 1 and position 2, which
    // FontDialogClickListener maps back to sans_serif.
    switch (familyIndex) {
      case 0:
        this.familySpinner.setSelection(1);
        break;
      case 1:
        this.familySpinner.setSelection(2);
        break;
      case 2:
        this.familySpinner.setSelection(3);
        break;
      case 3:
        this.familySpinner.setSelection(0);
        break;
      default:
        break;
    }

    // Sets only the preview's wording; its typeface is left to the spinner listeners.
    this.previewText.setText(R.string.pref_title_font_family);


    // The positive button is kind 0, which sends the chosen family and style; the negative button
    // is kind 1, which cancels.
    return new AlertDialog.Builder(requireContext())
            .setView(inflate)
            .setPositiveButton(android.R.string.ok, new FontDialogClickListener(this, 0))
            .setNegativeButton(android.R.string.cancel, new FontDialogClickListener(this, 1))
            .create();
  }
}
