package drawing.layers;

import drawing.canvas.NullLayer;
import drawing.layer.GradientSourceHolder;

/**
 * Exactly one of layer and nullLayer is set. stableId copies the id of whichever one is given.
 */
public final class LayerListItem {

    public final GradientSourceHolder layer;
    public final NullLayer nullLayer;
    public final long stableId;

    public LayerListItem(GradientSourceHolder layer) {
        this.layer = layer;
        this.nullLayer = null;
        stableId = layer.id;
    }

    public LayerListItem(NullLayer nullLayer) {
        this.nullLayer = nullLayer;
        this.layer = null;
        stableId = nullLayer.id;
    }

}
