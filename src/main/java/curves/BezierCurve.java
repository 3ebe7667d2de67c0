package curves;

/**
 * A quadratic Bézier curve from (startX, startY) through the control point to (endX, endY), the
 * curve ruler's guide.
 */
public final class BezierCurve {
    public float startX, startY, controlX, controlY, endX, endY;

    public BezierCurve(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.controlX = controlX;
        this.controlY = controlY;
        this.endX = endX;
        this.endY = endY;
    }

    public BezierCurve(BezierCurve other) {
        this(other.startX, other.startY, other.controlX, other.controlY, other.endX, other.endY);
    }

    public float getX(float t) {
        float u = 1 - t;
        return u * u * startX + 2 * u * t * controlX + t * t * endX;
    }

    public float getY(float t) {
        float u = 1 - t;
        return u * u * startY + 2 * u * t * controlY + t * t * endY;
    }

    /**
     * Length of the curve between t0 and t1, measured along 64 chords.
     */
    public float length(float t0, float t1) {
        float length = 0;
        float px = getX(t0), py = getY(t0);
        for (int i = 1; i <= 64; i++) {
            float t = t0 + (t1 - t0) * i / 64f;
            float x = getX(t), y = getY(t);
            length += (float) Math.hypot(x - px, y - py);
            px = x;
            py = y;
        }
        return length;
    }

    /**
     * The t in 0..1 whose point lies closest to (x, y), searched in steps of step (a fraction of
     * t, such as 1 / (1.5 * length); at most 0.1, so a curve of no length ends the search too).
     */
    public float findClosestT(float x, float y, float step) {
        if (!(step > 0) || step > 0.1f) step = 0.1f;
        float bestT = 0;
        float best = Float.MAX_VALUE;
        for (float t = 0; t <= 1f + step / 2; t += step) {
            float tt = Math.min(t, 1f);
            float d = distanceSquared(tt, x, y);
            if (d < best) {
                best = d;
                bestT = tt;
            }
        }
        return bestT;
    }

    private float distanceSquared(float t, float x, float y) {
        float dx = getX(t) - x, dy = getY(t) - y;
        return dx * dx + dy * dy;
    }
}
