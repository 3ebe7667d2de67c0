/*
 * Offers three selection modes as the tappable views rect_inv, file and rect_ninety, which map to
 * modes 0, 1 and 2 through SelectionClickListener.
 */
package app.premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.sketchbook.R;

public class SelectionDialog extends ResultDialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selection, null);
    inflate.findViewById(R.id.rect_inv).setOnClickListener(new SelectionClickListener(this, 0));
    inflate.findViewById(R.id.file).setOnClickListener(new SelectionClickListener(this, 1));
    inflate.findViewById(R.id.rect_ninety).setOnClickListener(new SelectionClickListener(this, 2));

    return new AlertDialog.Builder(getContext()).setView(inflate).create();
  }

    /**
     * Returns the mode as the selection_mode extra with RESULT_OK, then dismisses. The send must
     * come first, because dismissal releases the request code that the callback is found by.
     */
    public final void selectMode(int mode) {
        Intent data = new Intent();
        data.putExtra("selection_mode", mode);
        sendResult(Activity.RESULT_OK, data);
        dismiss();
    }
}
