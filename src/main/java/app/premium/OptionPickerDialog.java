/*
 * Builds a dialog with no buttons: the opt_1 and opt_2 views return option 0 and option 1 through
 * OptionClickListener, and a tap both sends the result and closes the dialog.
 */
package app.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.sketchbook.R;

public class OptionPickerDialog extends ResultDialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_option_picker, null, false);
    inflate.findViewById(R.id.opt_1).setOnClickListener(new OptionClickListener(this, 0));
    inflate.findViewById(R.id.opt_2).setOnClickListener(new OptionClickListener(this, 1));
    return new AlertDialog.Builder(requireContext()).setView(inflate).create();
  }
}
