/*
 * Shows four tappable items, each wired to a CurveItemClickListener with its own kind. The item
 * found by ruler_item is marked active or inactive from PremiumHelper's purchase state, both when
 * the dialog is built and on each resume.
 */
package app.premium;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telriro.premiumhelper.PremiumHelper;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.views.item_view.GridItemView;

public class GridItemDialog extends ResultDialogFragment {
  public GridItemView gridItem;

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_grid_item,  null, false);
    gridItem = inflate.findViewById(R.id.ruler_item);
    // The ruler_item view is kind 2, transform_item is kind 3, background_item is kind 0, and
    // grid_item is kind 1.
    gridItem.setOnClickListener(new CurveItemClickListener(this, 2));
    inflate.findViewById(R.id.transform_item).setOnClickListener(new CurveItemClickListener(this, 3));
    inflate.findViewById(R.id.background_item).setOnClickListener(new CurveItemClickListener(this, 0));
    inflate.findViewById(R.id.grid_item).setOnClickListener(new CurveItemClickListener(this, 1));
    // The purchase state is read and applied twice in a row, and the second call overwrites the
    // first with the state at that moment.
    boolean active = PremiumHelper.get().hasActivePurchase();
    gridItem.setActive(active);
    boolean activeAgain = PremiumHelper.get().hasActivePurchase();
    gridItem.setActive(activeAgain);
    return new AlertDialog.Builder(getContext()).setView(inflate).create();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Rechecked on each resume, so a purchase that finishes while another screen is on top shows
    // once the dialog comes back.
    boolean active = PremiumHelper.get().hasActivePurchase();
    gridItem.setActive(active);
  }
}
