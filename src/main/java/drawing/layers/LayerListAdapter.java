/*
 * Backs the layer list with one row per layer plus a leading background row built from the canvas
 * data, so adapter positions run one ahead of layer indices. The fields are assigned from outside:
 * the item list normally comes from buildLayerItems, and the host supplies the activity, the
 * canvas used to size rows and the three click listeners passed to each holder. A row's boundLayer
 * is null for the background row, and the drag callback uses that to refuse dragging it or
 * dropping onto it.
 */
package drawing.layers;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.layer_manager.LayerItemView;

import java.util.ArrayList;

import app.canvas.CanvasData;
import app.canvas.CanvasSpec;
import hosts.LayerAdapterHost;
import layers.GradientSourceHolder;


public final class LayerListAdapter extends RecyclerView.Adapter<LayerViewHolder> {

    public LayerAdapterHost host;

    public CanvasSpec canvasSpec;
    public ArrayList<LayerListItem> layers;

    public static ArrayList<LayerListItem> buildLayerItems(CanvasSpec document) {
        ArrayList<LayerListItem> layerItems = new ArrayList<>(document.layers
                .size() + 1);
        CanvasData nullLayer = document.data;
        layerItems.add(new LayerListItem(nullLayer));
        // Iterates over a copy of the canvas layers. The resulting item list is separate from
        // them, so drag moves reorder it without touching the canvas until the drop.
        for (GradientSourceHolder layer : new ArrayList<>(document.layers)) {
            layerItems.add(new LayerListItem(layer));
        }
        return layerItems;
    }

    @Override
    public final int getItemCount() {
        return layers.size();
    }

    @Override
    public final void onBindViewHolder(LayerViewHolder holder, int position) {
        LayerListItem layerItem = layers.get(position);
        GradientSourceHolder layer = layerItem.layer;
        ImageView deleteButton = holder.deleteButton;
        ImageView visibilityButton = holder.visibilityButton;
        LayerItemView layerView = holder.layerView;
        if (layer != null) {
            holder.boundLayer = layer;
            layerView.setLayer(layer);
            layerView.invalidate();
            // visible / hidden icon
            if (holder.boundLayer.visible) {
                visibilityButton.setImageResource(R.drawable.ic_layer_visible);
            } else {
                visibilityButton.setImageResource(R.drawable.ic_layer_hidden);
            }
            deleteButton.setEnabled(true);
            deleteButton.setVisibility(View.VISIBLE);
            holder.updateBackground();
            return;
        }
        // the null layer cannot be deleted
        holder.boundLayer = null;
        layerView.setLayer(null);
        CanvasData nullLayer = layerItem.nullLayer;
        layerView.setNullLayerColor(nullLayer.color);
        layerView.invalidate();
        if (nullLayer.visible) {
            visibilityButton.setImageResource(R.drawable.ic_layer_visible);
        } else {
            visibilityButton.setImageResource(R.drawable.ic_layer_hidden);
        }
        // INVISIBLE rather than GONE keeps the button's space, so this row's layout matches the
        // layer rows.
        deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setEnabled(false);
        holder.updateBackground();
    }

    @Override
    public final LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppCompatActivity activity = host.activity;
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.layer_item, parent, false);

        Resources res = activity.getResources();
        int maxLayerItemWidth = res.getDimensionPixelSize(
                R.dimen.layers_popup_item_width);

        int maxLayerItemHeight = res.getDimensionPixelSize(
                R.dimen.layers_popup_item_height);
        float paddings = res.getDimension(R.dimen.layer_view_vertical_padding) * 2.0F;
        CanvasSpec document = host.canvasSpec;
        // Row height follows the canvas aspect ratio plus vertical padding, clamped to between one
        // and three base heights. For example, base 100, canvas 1000x2000 and padding 20 give 220,
        // while 1000x5000 gives 520, which is capped at 300.
        int layerHeight = (int) ((float) maxLayerItemHeight / document.width * document.height + paddings);
        // limit item height to 3X
        int layerItemHeight = Math.max(Math.min(layerHeight, 3 * maxLayerItemHeight),
                maxLayerItemHeight);
        itemView.setLayoutParams(
                new RecyclerView.LayoutParams(maxLayerItemWidth, layerItemHeight));

        return new LayerViewHolder(
                host.canvasSpec,
                itemView,
                host.layerClickListener,
                host.visibilityClickListener,
                host.deleteClickListener
        );
    }

    @Override
    public final void onViewRecycled(LayerViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the references to the layer so a recycled holder neither highlights nor draws it;
        // the next bind sets both again.
        holder.boundLayer = null;
        holder.layerView.setLayer(null);
    }

}
