/*
 * Shows an edit field filled in from the text argument. OK is handled by TextConfirmListener and
 * Cancel by a DialogClickListener of kind 0.
 */
package app.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.sketchbook.R;

public class TextInputDialog extends ResultDialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_input, null);
    EditText editText = (EditText) inflate.findViewById(R.id.text_directory);
    // An arguments bundle is required here; when the text key is missing, the field starts empty.
    editText.setText(getArguments().getString("text"));
    // AlertDialog closes itself after either button is pressed, so neither listener needs to
    // dismiss it.
    return new AlertDialog.Builder(requireContext()).setView(inflate).setPositiveButton(android.R.string.ok, new TextConfirmListener(this, editText)).setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 0)).create();
  }
}
