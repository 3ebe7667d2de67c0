package paths;

import curves.BezierCurve;

/**
 * The curve ruler's stroke: points go onto the Bézier curve between its ends.
 */
public final class CurvePath extends GuidePath {
    public final BezierCurve curve;
    public final float step;

    public CurvePath(BezierCurve curve, float spacing) {
        super(spacing);
        this.curve = curve;
        this.step = 1 / (1.5f * curve.length(0, 1));
    }

    @Override
    protected float project(float x, float y) {
        return curve.findClosestT(x, y, step);
    }

    @Override
    protected void pointAt(float t, float[] out) {
        out[0] = curve.getX(t);
        out[1] = curve.getY(t);
    }
}
