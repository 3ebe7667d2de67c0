/*
 * Row model that holds either a layer or the background canvas data, with the other null. stableId
 * copies the item's id, so a null argument throws NullPointerException.
 */
package drawing.layers;

import app.canvas.CanvasData;
import layers.GradientSourceHolder;

public final class LayerListItem {

    public final GradientSourceHolder layer;
    public final CanvasData nullLayer;
    public final long stableId;

    public LayerListItem(GradientSourceHolder layer) {
        this.layer = layer;
        this.nullLayer = null;
        stableId = layer.id;
    }

    public LayerListItem(CanvasData nullLayer) {
        this.nullLayer = nullLayer;
        this.layer = null;
        stableId = nullLayer.id;
    }

}
