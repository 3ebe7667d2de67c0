package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalnono.sketchbook.R;

import app.premium.DialogClickListener;

/**
 * Asks before the drawings whose ids are in the arguments under "drawing_ids" are deleted forever;
 * confirming runs DialogClickListener kind 2.
 */
public final class DrawingIdsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.delete_forever_question)
                .setPositiveButton(R.string.delete_forever, new DialogClickListener(this, 2))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
