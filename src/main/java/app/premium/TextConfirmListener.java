/*
 * Handles OK for TextInputDialog: it reads the edit field when the button is pressed and returns
 * its content as the text extra with RESULT_OK.
 */
package app.premium;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

public final class TextConfirmListener implements DialogInterface.OnClickListener {
  public final TextInputDialog dialog;
  public final EditText input;

  public TextConfirmListener(TextInputDialog dialog, EditText input) {
    this.dialog = dialog;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // Read at click time, so the result includes edits made after the dialog opened; an empty
    // field gives an empty string.
    String text = this.input.getText().toString();
    Intent intent = new Intent();
    intent.putExtra("text", text);
    this.dialog.sendResult(Activity.RESULT_OK, intent);
  }
}
