/*
 * Expands a bottom sheet dialog fully as soon as it is shown. It finds the Material sheet
 * container and sets the container's behavior to STATE_EXPANDED.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.helpers.Logger;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The listener may only be set on a BottomSheetDialog. Any other dialog fails this cast.
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        FrameLayout sheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        // Without the sheet container the dialog keeps its default state; the problem is recorded,
        // not thrown.
        if (sheet == null) {
            Logger.getInstance().recordException(new IllegalStateException());
            return;
        }
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
