package app.colorpicker;

import androidx.fragment.app.FragmentActivity;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.gesture.GestureHandler;
import app.gradient.GradientNode;
import app.host.HostDialog;
import app.picker.ColorPickerView;

/**
 * Dispatches on kind. 0 forwards to the activity's pending callback, 1 sets a gradient node's
 * color, 2 sets a picker view's color, and anything else goes to a gesture handler.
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
                HostDialog dialog = (HostDialog) ((ColorPickerFragment) target).state;
                FragmentActivity ctx = dialog.getActivity();
                // Outside a DrawingActivity the value is dropped.
                if (ctx instanceof DrawingActivity) {
                    int requestCode = dialog.getTargetRequestCode();
                    DrawingActivity activity = (DrawingActivity) ctx;
                    Object cb = activity.pendingRequests.get(requestCode);
                    ResultCallback callback = (ResultCallback) cb;
                    // When no callback is pending for this request code, the value is dropped
                    // without error.
                    if (callback != null) {
                        callback.onSelected(value);
                    }
                }
                return;
            }
            case 1: {
                GradientNode node = (GradientNode) target;
                node.color = value;
                return;
            }
            case 2: {
                ColorPickerView view = (ColorPickerView) target;
                view.setColor(value);
                return;
            }
            default: {
                // Every kind above 2 lands here, so target must be a GestureHandler or the cast
                // throws.
                GestureHandler handler = (GestureHandler) target;
                handler.applyColor(value);
                return;
            }
        }
    }
}
