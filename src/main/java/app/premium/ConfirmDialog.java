package app.premium;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dalnono.sketchbook.R;

/**
 * Asks whether to save the drawing before leaving: save answers RESULT_OK, discard
 * RESULT_CANCELED (DialogButtonListener kinds 0 and 1).
 */
public final class ConfirmDialog extends ResultDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.save_drawing_question)
                .setPositiveButton(R.string.save, new DialogButtonListener(this, 0))
                .setNegativeButton(R.string.discard, new DialogButtonListener(this, 1))
                .create();
    }
}
