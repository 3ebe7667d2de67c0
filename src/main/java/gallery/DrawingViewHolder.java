package gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.R;

import app.image.ImagePath;
import app.items.DrawingClickListener;
import app.items.DrawingLongClickListener;
import app.selection.SelectionState;

/**
 * One cell of a drawings grid: the thumbnail, a placeholder while it is being saved, and the
 * selected state.
 */
public final class DrawingViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final View placeholder;
    public final SelectionState selectionState;
    public ImagePath item;

    public DrawingViewHolder(View view, SelectionState selectionState, DrawingClickListener itemListener,
            DrawingLongClickListener selectionListener) {
        super(view);
        this.selectionState = selectionState;
        imageView = view.findViewById(R.id.image);
        placeholder = view.findViewById(R.id.placeholder);
        view.setOnClickListener(v -> itemListener.onDrawingClick(item));
        view.setOnLongClickListener(v -> {
            selectionListener.onDrawingLongClick(item);
            return true;
        });
    }

    /** Shows whether the drawing is selected. */
    public void refresh() {
        itemView.setActivated(selectionState.active && selectionState.selectedItems.contains(item));
    }
}
