package app.points;

/**
 * Hears a tap at a view point (gestures.TouchHelper).
 */
public interface PointListener {
    void onPointSelected(float x, float y);
}
