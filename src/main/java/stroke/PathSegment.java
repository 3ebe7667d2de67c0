package stroke;

import android.graphics.Rect;

/**
 * The walk along one stroke: turns touch points into the points that get stamped. Each call
 * appends its points to out (vectors.StrokeBuffer) and sets bounds to the box around them.
 */
public interface PathSegment {
    /** The first point of a stroke. */
    void moveTo(float x, float y, float pressure, float[] out, Rect bounds);

    /** A point while the finger moves. */
    void cubicTo(float x, float y, float pressure, float[] out, Rect bounds);

    /** The last point: the walk ends exactly there. */
    void quadTo(float x, float y, float pressure, float[] out, Rect bounds);
}
