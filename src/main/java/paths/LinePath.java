package paths;

/**
 * The line ruler's stroke: points go onto the straight line through (x0, y0) and (x1, y1),
 * extended past both ends.
 */
public final class LinePath extends GuidePath {
    public final float x0, y0, x1, y1;

    public LinePath(float x0, float y0, float x1, float y1) {
        super(1f);
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    @Override
    protected float project(float x, float y) {
        float dx = x1 - x0, dy = y1 - y0;
        float lengthSquared = dx * dx + dy * dy;
        // Two equal points leave only that point.
        if (lengthSquared == 0) return 0;
        return ((x - x0) * dx + (y - y0) * dy) / lengthSquared;
    }

    @Override
    protected void pointAt(float t, float[] out) {
        out[0] = x0 + (x1 - x0) * t;
        out[1] = y0 + (y1 - y0) * t;
    }

    /** A straight stretch needs no steps between its ends: the stamps are spaced along it. */
    @Override
    protected int steps(float t0, float dt) {
        return 1;
    }
}
