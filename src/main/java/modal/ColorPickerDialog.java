package modal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.colorpicker.ColorPickerFragment;
import app.dialog.ViewBinder;
import app.premium.ResultDialogFragment;

/**
 * The generic colour picker's dialog (app.ops.ColorPickerDialog, app.host.HostDialog and
 * app.dialog.BaseDialog are this class); it hosts app.colorpicker.ColorPickerFragment. The picker
 * delivers its result when the dialog is dismissed, before the request code is freed.
 */
public class ColorPickerDialog extends ResultDialogFragment {
    public ViewBinder presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ColorPickerFragment(this);
        presenter.onShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return presenter.createView(inflater, container);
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
        presenter.onUpdate();
        super.onDismiss(dialogInterface);
    }
}
