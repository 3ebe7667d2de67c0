package history;

import app.drawing.CanvasLayer;

/**
 * What a tool at work draws in place of a layer until it is done: a stroke in progress, a panel's
 * preview.
 */
public interface HistoryItem {
    /** The drawable for the layer at layerIndex: layerDrawable itself for the layers it leaves. */
    CanvasLayer wrap(int layerIndex, CanvasLayer layerDrawable);
}
