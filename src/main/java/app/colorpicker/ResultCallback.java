package app.colorpicker;

import androidx.fragment.app.FragmentActivity;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.picker.ColorPickerView;

import app.dialog.AlertAdapterFragment;

/**
 * Dispatches on kind. 0 forwards to the activity's pending callback, 2 sets a picker view's color.
 * Kind 1 (a gradient node's color, for the gradient editor that is out of the build) and the
 * kinds above 2 (a gesture handler, which nothing constructs) are in ResultCallbackLibrary.java.
 */
public final class ResultCallback {
    public final int kind;
    public final Object target;

    public ResultCallback(Object owner, int kind) {
        this.kind = kind;
        this.target = owner;
    }

    public final void onSelected(int value) {
        switch (kind) {
            case 0: {
                // Forwards the value to the callback registered for the dialog's request code
                AlertAdapterFragment dialog = (AlertAdapterFragment) ((ColorPickerFragment) target).state;
                FragmentActivity ctx = dialog.getActivity();
                // Outside a DrawingActivity the value is dropped.
                if (ctx instanceof DrawingActivity) {
                    int requestCode = dialog.getTargetRequestCode();
                    DrawingActivity activity = (DrawingActivity) ctx;
                    ResultCallback callback = (ResultCallback) activity.pendingRequests.get(requestCode);
                    // When no callback is pending for this request code, the value is dropped
                    // without error.
                    if (callback != null) {
                        callback.onSelected(value);
                    }
                }
                return;
            }
            default: {
                ColorPickerView view = (ColorPickerView) target;
                view.setColor(value);
                return;
            }
        }
    }
}
