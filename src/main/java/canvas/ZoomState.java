package canvas;

/** The zoom of the drawing view. */
public final class ZoomState {
    public float scale = 1f;
}
