/*
 * Handles one row's delete and edit buttons, with the mode picked by the holder. Delete finds the
 * row's color in the fragment's list by equality and removes it with a matching adapter notice.
 * Edit stores that index in the fragment and opens a color picker aimed at the fragment with
 * request code 100.
 */
package app.palette.ui;

import android.view.View;

import app.core.ColorPickerDialogs;
import app.ops.ColorPickerDialog;

public final class ColorItemClickListener implements View.OnClickListener {
    public final ColorViewHolder holder;
    /** 0 deletes the color, any other value opens the color editor. */
    public final int mode;

    public ColorItemClickListener(ColorViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                PaletteFragment fragment = holder.fragment;
                // The index is looked up at click time by equality; a color no longer in the list
                // gives -1 and nothing is removed.
                int indexToBeDeleted = fragment.colors.indexOf(holder.colorItem);
                if (indexToBeDeleted != -1) {
                    fragment.colors.remove(indexToBeDeleted);
                    fragment.adapter.notifyItemRemoved(indexToBeDeleted);
                }
                return;
            }
            default: {
                PaletteFragment fragment = holder.fragment;
                fragment.editIndex = fragment.colors.indexOf(holder.colorItem);
                PaletteColor colorItem = holder.colorItem;
                Integer original = colorItem != null ? Integer.valueOf(colorItem.color) : null;
                ColorPickerDialog dialog = ColorPickerDialogs.create(original, false, true);
                dialog.setTargetFragment(fragment, 100);
                dialog.show(fragment.getFragmentManager(), null);
                return;
            }
        }
    }
}
