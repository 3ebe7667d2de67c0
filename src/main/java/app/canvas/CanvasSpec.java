package app.canvas;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapSource;
import layers.GradientSource;
import layers.GradientSourceHolder;

/**
 * A drawing: its id (the creation time in ms), size, background and layers, index 0 the lowest.
 */
public final class CanvasSpec {
    public final long id;
    public final int width;
    public final int height;
    public final CanvasData data;
    public final ArrayList<GradientSourceHolder> layers;
    public GradientSourceHolder currentLayer;

    public CanvasSpec(long id, int width, int height, CanvasData background, List<GradientSourceHolder> layers) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.data = background;
        this.layers = new ArrayList<>(layers);
        currentLayer = this.layers.isEmpty() ? null : this.layers.get(this.layers.size() - 1);
    }

    /** A new drawing: white background and one empty raster layer of the canvas size. */
    public CanvasSpec(int width, int height, long now) {
        this(now, width, height, new CanvasData(-1, true), new ArrayList<>());
        layers.add(new GradientSource(new BitmapSource(width, height, 0, 0, null)));
        currentLayer = layers.get(0);
    }

    /** The layer that strokes go to: the current one. */
    public GradientSourceHolder getSelectedLayer() {
        return currentLayer;
    }

    /** The layer a selection works on: the current one (image and text layers are rasterized for it). */
    public GradientSourceHolder getSelection() {
        return currentLayer;
    }
}
