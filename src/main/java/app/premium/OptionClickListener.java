/*
 * Reports which option was tapped in OptionPickerDialog: kind 0 sends option 0 and every other
 * kind sends option 1, both as RESULT_OK, and then the dialog is dismissed.
 */
package app.premium;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
  public final int kind;
  public final OptionPickerDialog dialog;

  public OptionClickListener(OptionPickerDialog optionPickerDialog, int kind) {
    this.kind = kind;
    this.dialog = optionPickerDialog;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        Intent intent = new Intent();
        intent.putExtra("option", 0);
        this.dialog.sendResult(Activity.RESULT_OK, intent);
        // The result is sent before dismissing, because dismissal releases the request code that
        // the result is looked up under.
        this.dialog.dismiss();
        return;
      default:
        Intent optionIntent = new Intent();
        optionIntent.putExtra("option", 1);
        this.dialog.sendResult(Activity.RESULT_OK, optionIntent);
        this.dialog.dismiss();
    }
  }
}
