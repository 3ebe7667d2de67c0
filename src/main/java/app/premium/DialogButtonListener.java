package app.premium;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Kind 0 confirms with RESULT_OK; any other kind cancels. Neither result carries data.
 */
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
        this.dialog.sendResult(-1, (Intent) null);
          return;
        default:
            this.dialog.sendResult(0, (Intent) null);
    }
  }
}
