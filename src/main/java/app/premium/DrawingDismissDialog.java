package app.premium;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import dialogs.SimpleDialogFragment;

/**
 * When hosted by DrawingActivity, frees this dialog's request code on dismiss. Other hosts need no
 * cleanup.
 */
public class DrawingDismissDialog extends SimpleDialogFragment {
  @Override
  public void onDismiss(DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);

      final FragmentActivity activity = getActivity();
      if (activity instanceof DrawingActivity) {
          ((DrawingActivity)activity).releaseRequest(this.getTargetRequestCode());
      }
  }
}
