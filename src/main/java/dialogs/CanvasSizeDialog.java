/*
 * Prefills both fields with the display's pixel size when the dialog is built. The fields and that
 * size are public fields the confirm listener can reach. applySize ends the path: it starts the
 * editor by class name, with the size passed as an int pair under drawing_dimension. Cancel only
 * closes.
 */
package dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalnono.sketchbook.R;

import app.premium.DialogClickListener;

/**
 * Asks the size of a new drawing, the screen size at first; confirming runs DialogClickListener
 * kind 1, which checks the size and calls applySize.
 */
public final class CanvasSizeDialog extends DialogFragment {
    public EditText widthInput;
    public EditText heightInput;
    /**
     * The display's width and height in pixels at the last onCreateDialog, for example 1080 and
     * 2340.
     */
    public int sourceWidth;
    public int sourceHeight;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taken from the resources' display metrics, which follow the current orientation, so in
        // landscape the width comes out larger than the height.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        sourceWidth = metrics.widthPixels;
        sourceHeight = metrics.heightPixels;
        // Inflated with no parent because the AlertDialog places the view itself through setView.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_canvas_size, null, false);
        widthInput = view.findViewById(R.id.widthInput);
        heightInput = view.findViewById(R.id.heightInput);
        widthInput.setText(String.valueOf(sourceWidth));
        heightInput.setText(String.valueOf(sourceHeight));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_drawing)
                .setView(view)
                .setPositiveButton(R.string.create, new DialogClickListener(this, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Opens the editor on a new drawing of this size. */
    public void applySize(int width, int height) {
        // The editor is named by a string, so this line must change if that class is moved or
        // renamed.
        Intent intent = new Intent().setClassName(requireContext(), "com.dalnono.sketchbook.drawing.DrawingActivity");
        // Width comes first: a 1080 by 2340 canvas is sent as [1080, 2340].
        intent.putExtra("drawing_dimension", new int[]{width, height});
        // Started from the host activity, which stays on the back stack under the editor.
        requireActivity().startActivity(intent);
    }
}
