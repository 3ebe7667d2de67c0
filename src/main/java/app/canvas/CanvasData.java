package app.canvas;

/**
 * The canvas background: a colour (default -1, white) that can be hidden.
 */
public final class CanvasData {
    /** The id of the background's row in the layer list; the layers' ids start at 1. */
    public final long id = 0;
    public int color;
    public boolean visible;
    /** When the colour was last changed. */
    public long timestamp;

    public CanvasData(int color, boolean visible) {
        this.color = color;
        this.visible = visible;
    }
}
