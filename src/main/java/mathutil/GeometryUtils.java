package mathutil;

public final class GeometryUtils {
    private GeometryUtils() {
    }

    /** The value at fraction t of the way from a to b. */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Distance between the points (x1, y1) and (x2, y2). */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
