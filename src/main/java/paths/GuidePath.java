package paths;

import android.graphics.Rect;

import stroke.PathSegment;
import vectors.StrokeBuffer;

/**
 * A stroke that follows a ruler's guide (canvas coordinates): every touch point is replaced by the
 * guide's point nearest to it, and between two such points the stroke runs along the guide in
 * steps no longer than the brush spacing. Appends (x, y, pressure) triples to the out buffer
 * (vectors.StrokeBuffer) and sets bounds to the box around the stretch of each call.
 */
public abstract class GuidePath implements PathSegment {
    public final float spacing;
    public float lastT, lastP;
    public float minX, minY, maxX, maxY;
    public final float[] point = new float[2];

    protected GuidePath(float spacing) {
        this.spacing = spacing;
    }

    /** The guide's parameter of the point nearest to (x, y). */
    protected abstract float project(float x, float y);

    /** Writes the guide's point at parameter t into out. */
    protected abstract void pointAt(float t, float[] out);

    /** The parameter change from one point to the next (closed guides take the shorter way). */
    protected float delta(float from, float to) {
        return to - from;
    }

    /** How many steps the stretch from t0 by dt needs. */
    protected int steps(float t0, float dt) {
        float length = 0;
        pointAt(t0, point);
        float px = point[0], py = point[1];
        for (int i = 1; i <= 16; i++) {
            pointAt(t0 + dt * i / 16f, point);
            length += (float) Math.hypot(point[0] - px, point[1] - py);
            px = point[0];
            py = point[1];
        }
        return Math.max(1, (int) Math.ceil(length / spacing));
    }

    @Override
    public void moveTo(float x, float y, float p, float[] out, Rect bounds) {
        float t = project(x, y);
        pointAt(t, point);
        minX = maxX = point[0];
        minY = maxY = point[1];
        emit(out, point[0], point[1], p);
        lastT = t;
        lastP = p;
        setBounds(bounds);
    }

    @Override
    public void cubicTo(float x, float y, float p, float[] out, Rect bounds) {
        walkTo(x, y, p, out, false);
        setBounds(bounds);
    }

    @Override
    public void quadTo(float x, float y, float p, float[] out, Rect bounds) {
        walkTo(x, y, p, out, true);
        setBounds(bounds);
    }

    private void walkTo(float x, float y, float p, float[] out, boolean last) {
        pointAt(lastT, point);
        minX = maxX = point[0];
        minY = maxY = point[1];
        float t = project(x, y);
        float dt = delta(lastT, t);
        int n = dt == 0 ? (last ? 1 : 0) : steps(lastT, dt);
        for (int i = 1; i <= n; i++) {
            float f = (float) i / n;
            pointAt(lastT + dt * f, point);
            emit(out, point[0], point[1], lastP + (p - lastP) * f);
        }
        lastT = lastT + dt;
        lastP = p;
    }

    private void emit(float[] out, float x, float y, float p) {
        StrokeBuffer.addPoint(out, x, y, p);
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    private void setBounds(Rect bounds) {
        bounds.set((int) Math.floor(minX), (int) Math.floor(minY), (int) Math.ceil(maxX), (int) Math.ceil(maxY));
    }
}
