/*
 * Handles a button of a ConfirmDialog: the listener made with kind 0 reports RESULT_OK through the
 * dialog's sendResult, and any other kind reports RESULT_CANCELED, both with no intent.
 */
package app.premium;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final ConfirmDialog dialog;

  public DialogButtonListener(ConfirmDialog confirmDialog, int kind) {
    this.kind = kind;
    this.dialog = confirmDialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.kind) {
      case 0:
        this.dialog.sendResult(Activity.RESULT_OK, null);
          return;
        default:
            this.dialog.sendResult(Activity.RESULT_CANCELED, null);
    }
  }
}
