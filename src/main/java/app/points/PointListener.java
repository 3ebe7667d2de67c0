package app.points;

/**
 * Hears a tap at a view point (gestures.TouchHelper, tracking.GestureTracker).
 */
public interface PointListener {
    void onPointSelected(float x, float y);
}
