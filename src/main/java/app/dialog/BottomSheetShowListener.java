package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.helpers.Logger;

import sheets.SheetDialog;

/**
 * Opens the sheet fully expanded when the dialog is shown. If the sheet view is missing, the state
 * is left unchanged.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The listener may only be set on a SheetDialog. Any other dialog fails this cast.
        SheetDialog dialog = (SheetDialog) dialogInterface;
        FrameLayout sheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        if (sheet == null) {
            com.google.android.gms.ads.nonagon.signalgeneration.a_2.r(Logger.instance());
            return;
        }
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
