/*
 * Drives drag-to-reorder in the palette list. Directions come from the fragment, either vertical
 * only or all four. A move takes the dragged item out of the adapter's list, reinserts it at the
 * target and notifies the adapter; i tints a non-null row light gray and clearView sets it back to
 * transparent.
 */
package app.palette.ui;

import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;

import java.util.ArrayList;

public final class ColorDragCallback extends ItemTouchHelper.Callback {

    public final PaletteFragment fragment;
    public final int dragFlags;

    public ColorDragCallback(PaletteFragment fragment, int dragFlags) {
        super();
        this.fragment = fragment;
        this.dragFlags = dragFlags;
    }

    @Override
    public void clearView(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    // Drag flags in the idle and drag slots, no swipe flags.
    @Override
    public int e(RecyclerView.ViewHolder viewHolder) {
        // With UP|DOWN = 3 this returns 3 | 3 << 16 = 196611.
        return dragFlags | dragFlags << 16;
    }

    @Override
    public void h(RecyclerView.ViewHolder fromViewHolder,
            RecyclerView.ViewHolder toViewHolder) {
        MultiTypeAdapter adapter = fragment.adapter;
        int fromPosition = fromViewHolder.getAdapterPosition();
        int toPosition = toViewHolder.getAdapterPosition();
        ArrayList items = (ArrayList) adapter.items;
        // Remove first, then insert: [c0, c1, c2] moving 2 to 0 becomes [c0, c1], then [c2, c0,
        // c1].
        items.add(toPosition, (PaletteColor) items.remove(fromPosition));
        ((PaletteFragment) adapter.owner).adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void i(RecyclerView.ViewHolder viewHolder) {
        // A null holder is ignored, so only a real row is tinted.
        if (viewHolder == null) return;
        viewHolder.itemView.setBackgroundColor(0xFFE0E0E0);
    }
}
