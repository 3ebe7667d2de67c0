package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.premium.DrawingDismissDialog;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import dialogs.BaseDialogFragment;

import themes.ThemedContextWrapper;

import util.GeometryUtils;

/**
 * A bottom sheet dialog whose content and lifecycle calls are passed to a presenter chosen by the
 * "adapter_id" argument.
 */
public class BottomSheetAdapterFragment extends DrawingDismissDialog {
    public ViewBinder presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain "adapter_id". The presenter is created here because
        // onCreateView, onResume, onPause and onDismiss all use it.
        int id = getArguments().getInt("adapter_id");

        presenter = GeometryUtils.create(id, this);
        presenter.onShow();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Set on every dialog this fragment creates, so each one opens expanded.
        dialog.setOnShowListener(new BottomSheetShowListener());

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context activity = getActivity();
        Resources.Theme theme = activity.getTheme();
        // The inflater is cloned into a wrapper that carries the activity's theme, and the
        // presenter's views are inflated with it.
        Context wrapped = new ThemedContextWrapper(activity);
        ThemedContextWrapper contextThemeWrapper = (ThemedContextWrapper) wrapped;
        contextThemeWrapper.theme = theme;
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        return presenter.createView(localInflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onHide();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The presenter is updated before the superclass handles the dismissal.
        presenter.update();
        super.onDismiss(dialogInterface);

        Fragment fragment = (BaseDialogFragment) presenter.fragment;

        FragmentActivity activity = fragment.getActivity();

        // Only a DrawingActivity host has a request released, keyed by the presenter fragment's
        // target request code.
        if (activity instanceof DrawingActivity) {
            ((DrawingActivity) activity).releaseRequest(fragment.getTargetRequestCode());
        }
    }
}
