package canvas;

/** The touch handler's zoom state; the view's zoom itself is the session's DrawingContext. */
public final class ZoomState {
}
