/*
 * Base class for the dialogs here that return a result to whoever opened them, keyed by the target
 * request code. In DrawingActivity the result goes to the callback the activity holds for that
 * code; in any other activity it goes to the target fragment's onActivityResult. On dismissal,
 * DrawingActivity releases the code.
 */
package app.premium;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.drawing.ui.ActivityResultCallback;

import androidx.fragment.app.DialogFragment;

public class ResultDialogFragment extends DialogFragment {
  public final void sendResult(int resultCode, Intent intent) {
      FragmentActivity activity = getActivity();
      if (activity instanceof DrawingActivity) {
          DrawingActivity drawingActivity = (DrawingActivity) activity;
          int targetRequestCode = getTargetRequestCode();
          ActivityResultCallback callback =
                  drawingActivity.activityResultCallbacks.get(targetRequestCode);
          // A code with no registered callback drops the result silently.
          if (callback != null) {
              callback.onResult(resultCode, intent);
          }
      } else {
          // This requires that setTargetFragment was called; without a target, getTargetFragment
          // returns null.
          getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
      }
  }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        final FragmentActivity activity = getActivity();
        // Sending a result does not dismiss the dialog, so callers that want it closed must also
        // call dismiss.
        if (activity instanceof DrawingActivity) {
            ((DrawingActivity)activity).releaseRequest(this.getTargetRequestCode());
        }
    }
}
