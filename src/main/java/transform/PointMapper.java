package transform;

import android.graphics.Matrix;

import app.transform.MatrixMapper;

/** Maps a point of the view to the canvas through the inverse of the view transform. */
public final class PointMapper {
    public final DrawingContext context;
    private final Matrix inverse = new Matrix();

    public PointMapper(DrawingContext context) {
        this.context = context;
    }

    public void mapToCanvas(float x, float y, float[] out) {
        new MatrixMapper(context).matrix.invert(inverse);
        out[0] = x;
        out[1] = y;
        inverse.mapPoints(out);
    }
}
