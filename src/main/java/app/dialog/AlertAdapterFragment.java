/*
 * Hosts a presenter-built view inside an AlertDialog fragment. onCreate reads the adapter_id
 * argument, asks ChoiceDialog for the matching ViewBinder and calls onShow. onCreateDialog then
 * builds the dialog from the presenter's view, so the presenter must exist before the dialog is
 * built. Resume and pause are passed to the presenter as release and onHide. On dismiss the
 * presenter reports first, and then the DrawingActivity releases the request held by the
 * presenter's state fragment.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.ChoiceDialog;
import app.premium.ResultDialogFragment;

import com.dalnono.sketchbook.drawing.DrawingActivity;

public class AlertAdapterFragment extends ResultDialogFragment {
    public ViewBinder presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle must be set; a missing adapter_id reads as 0.
        int id = getArguments().getInt("adapter_id");

        presenter = ChoiceDialog.createPresenter(id, this);
        presenter.onShow();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        presenter.onUpdate();
        super.onDismiss(dialogInterface);

        // presenter.state has to be a Fragment or this cast throws; its target request code names
        // the request to release.
        Fragment fragment = (Fragment) presenter.state;

        FragmentActivity activity = fragment.getActivity();

        if (activity instanceof DrawingActivity) {
            ((DrawingActivity) activity).releaseRequest(fragment.getTargetRequestCode());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment fragment = (Fragment) presenter.state;
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());

        View view = presenter.createView(inflater, null);

        Dialog dialog = new AlertDialog.Builder(fragment.getContext())
                .setView(view)
                .create();
        // Drops the window's default background so only the presenter's view is drawn.
        dialog.getWindow().setBackgroundDrawable(null);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onHide();
    }
}
