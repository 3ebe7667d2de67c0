/*
 * Holds one row's views, sizes the thumbnail to the canvas once at creation, and attaches three
 * click listeners. Each listener receives this holder, so it can read whichever layer is bound at
 * click time. The adapter sets boundLayer on bind and clears it on recycle.
 */
package drawing.layers;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.layer_manager.LayerItemView;

import app.canvas.CanvasSpec;
import layers.GradientSourceHolder;

import listeners.DelegatingClickListener;

import app.drawing.ui.DrawingCallbacks;
import app.drawing.ui.SavedState;

public final class LayerViewHolder extends RecyclerView.ViewHolder {

    public final LayerItemView layerView;
    public final ImageView visibilityButton;
    public final ImageView deleteButton;

    public final CanvasSpec document;
    /**
     * Null for the background row and after recycling; the drag callback and updateBackground both
     * read it.
     */
    public GradientSourceHolder boundLayer;

    public LayerViewHolder(
            CanvasSpec document,
            View itemView,
            SavedState layerViewListener,
            SavedState visibilityClickListener,
            DrawingCallbacks deleteClickListener
    ) {
        super(itemView);
        this.document = document;

        // the first argument selects which action the listener runs
        layerView = itemView.findViewById(R.id.layer_view);
        layerView.setDocumentSize(document.width, document.height);
        layerView.setOnClickListener(new DelegatingClickListener(1, this, layerViewListener));

        visibilityButton =
                itemView.findViewById(R.id.visibility);
        visibilityButton.setOnClickListener(new DelegatingClickListener(2, this, visibilityClickListener));

        deleteButton =
                itemView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new DelegatingClickListener(3, this, deleteClickListener));

    }

    /**
     * Highlights the row only when its layer is the same object as the canvas's current layer. The
     * background row, with its null layer, always stays transparent, as do all other rows.
     */
    public void updateBackground() {
        if (boundLayer == null) {
            itemView.setBackgroundResource(R.color.transparent);
        } else if (boundLayer == document.currentLayer) {
            itemView
                    .setBackgroundResource(R.color.currentLayerItemBg);
        } else {
            itemView.setBackgroundResource(R.color.transparent);
        }
    }

}
