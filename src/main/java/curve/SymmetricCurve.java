package curve;

import app.drawing.gradient.PathCurve;
import app.drawing.gradient.ProgressCalculator;

/**
 * Progress along a sloped segment from start to end: a touch is projected onto the segment, kept
 * the bounds' size (the gap) inside its ends, and the projected point is written to
 * bounds.previous. The ratio is measured along x when the slope is at most 45 degrees
 * (horizontal), else along y.
 */
public final class SymmetricCurve implements ProgressCalculator {
    public final PathCurve bounds;
    public final boolean horizontal;
    public final float[] start, end;

    public SymmetricCurve(PathCurve bounds, boolean horizontal, float[] start, float[] end) {
        this.bounds = bounds;
        this.horizontal = horizontal;
        this.start = start;
        this.end = end;
    }

    @Override
    public float computeRatio(float startX, float startY, float[] startPoint, float[] endPoint) {
        float dx = end[0] - start[0];
        float dy = end[1] - start[1];
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float t = ((startX - start[0]) * dx + (startY - start[1]) * dy) / (length * length);
        float gap = Math.min(bounds.size / length, 0.5f);
        t = Math.max(gap, Math.min(1f - gap, t));
        float[] point = (float[]) bounds.previous;
        point[0] = start[0] + t * dx;
        point[1] = start[1] + t * dy;
        if (horizontal) {
            return (point[0] - startPoint[0]) / (endPoint[0] - startPoint[0]);
        }
        return (point[1] - startPoint[1]) / (endPoint[1] - startPoint[1]);
    }
}
