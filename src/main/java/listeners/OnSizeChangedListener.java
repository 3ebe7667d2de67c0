package listeners;

/** Told of the drawing view's size changes (DrawingCallbacks kind 1, which resizes the session). */
public interface OnSizeChangedListener {
}
