/*
 * Forwards a tap to SelectionDialog.selectMode: kind 0 gives mode 0, kind 1 gives mode 1, and any
 * other kind gives mode 2.
 */
package app.premium;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
  public final int kind;
  public final SelectionDialog selectionDialog;

  public SelectionClickListener(SelectionDialog dialog, int kind) {
    this.kind = kind;
    this.selectionDialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.selectionDialog.selectMode(0);
        return;
        case 1:
        this.selectionDialog.selectMode(1);
          return;
        default:
            this.selectionDialog.selectMode(2);
    }
  }
}
