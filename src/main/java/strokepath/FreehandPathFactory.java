package strokepath;

import app.drawing.gradient.PathCurve;

import stroke.PathSegment;

/**
 * The free-hand walk: a PathCurve, quadratic curves through the midpoints of the touch points,
 * sampled every spacing pixels.
 */
public final class FreehandPathFactory implements PathFactory {
    @Override
    public PathSegment segmentFor(float spacing) {
        PathCurve curve = new PathCurve();
        curve.previous = new float[3];
        curve.current = new float[3];
        curve.size = spacing;
        return curve;
    }
}
