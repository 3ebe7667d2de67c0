package app.canvas;

/**
 * The canvas background: a colour (default -1, white) that can be hidden.
 */
public final class CanvasData {
    public int color;
    public boolean visible;

    public CanvasData(int color, boolean visible) {
        this.color = color;
        this.visible = visible;
    }
}
