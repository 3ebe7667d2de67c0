/*
 * A bottom-sheet dialog that delivers its result the same way ResultDialogFragment does and frees
 * its request code in DrawingActivity when dismissed.
 */
package app.premium;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import android.content.Intent;

import app.drawing.ui.ActivityResultCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DrawingDismissDialog extends BottomSheetDialogFragment {
  /** As ResultDialogFragment's: the result goes to the callback under the target request code. */
  public final void sendResult(int resultCode, Intent intent) {
      FragmentActivity activity = getActivity();
      // Inside DrawingActivity the result goes to the callback registered under the target request
      // code; with no callback registered under that code, the result is dropped.
      if (activity instanceof DrawingActivity) {
          ActivityResultCallback callback =
                  ((DrawingActivity) activity).activityResultCallbacks.get(getTargetRequestCode());
          if (callback != null) {
              callback.onResult(resultCode, intent);
          }
      } else {
          // Outside DrawingActivity the target fragment gets the result as an activity result, so
          // a target fragment must have been set.
          getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
      }
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);

      final FragmentActivity activity = getActivity();
      // The request code is released on each dismissal, whether or not a result was sent before
      // it.
      if (activity instanceof DrawingActivity) {
          ((DrawingActivity)activity).releaseRequest(this.getTargetRequestCode());
      }
  }
}
