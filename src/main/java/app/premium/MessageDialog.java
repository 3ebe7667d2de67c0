/*
 * Shows a dialog whose text comes from the string resource in the message_res_id argument; the
 * layout must contain both a progress view and a message view, or building fails.
 */
package app.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;

import androidx.appcompat.app.AlertDialog;

import common.CommonUtils;

import com.dalnono.sketchbook.R;

public final class MessageDialog extends DialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_message, null, false);
    // Tracks which required view is being checked, so the exception below names the first one that
    // was not found.
    int missingId = R.id.progress;
    if ((ContentLoadingProgressBar) CommonUtils.findChildViewById(R.id.progress, inflate) != null) {
      missingId = R.id.message;
      TextView messageText = (TextView) CommonUtils.findChildViewById(R.id.message, inflate);
      if (messageText != null) {
        // The root of dialog_message is cast to LinearLayout, so the root of that layout must be
        // one.
        LinearLayout layout = (LinearLayout) inflate;
        messageText.setText(getString(requireArguments().getInt("message_res_id")));
        return new AlertDialog.Builder(requireActivity()).setView(layout).create();
      }
    }
    // Reached only when a required view is absent; its resource name goes into the exception
    // message.
    String resourceName = inflate.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
