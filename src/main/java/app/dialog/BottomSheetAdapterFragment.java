/*
 * Shows a presenter-built view in a bottom sheet dialog that opens fully expanded. As in the alert
 * variant, onCreate looks up the ViewBinder for the adapter_id argument and calls onShow.
 * onCreateView inflates the presenter's view, and resume and pause map to release and onHide.
 * Dismissal ends with the DrawingActivity releasing the request of the presenter's state fragment.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.ChoiceDialog;
import app.premium.DrawingDismissDialog;

import com.dalnono.sketchbook.drawing.DrawingActivity;

public class BottomSheetAdapterFragment extends DrawingDismissDialog {
    public ViewBinder presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getArguments().getInt("adapter_id");

        presenter = ChoiceDialog.createPresenter(id, this);
        presenter.onShow();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The listener casts the dialog to BottomSheetDialog, so the dialog returned by the
        // superclass must be one for the expand-on-show step to work.
        dialog.setOnShowListener(new BottomSheetShowListener());

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context activity = getActivity();
        // Cloning the inflater into a wrapper of the activity's theme makes the presenter's view
        // resolve attributes against that theme.
        Context wrapped = new ContextThemeWrapper(activity, activity.getTheme());
        LayoutInflater localInflater = inflater.cloneInContext(wrapped);

        return presenter.createView(localInflater, container);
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

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The presenter delivers its result before the superclass releases the request.
        presenter.onUpdate();
        super.onDismiss(dialogInterface);

        // The cast requires presenter.state to be a Fragment.
        Fragment fragment = (Fragment) presenter.state;

        FragmentActivity activity = fragment.getActivity();

        if (activity instanceof DrawingActivity) {
            ((DrawingActivity) activity).releaseRequest(fragment.getTargetRequestCode());
        }
    }
}
