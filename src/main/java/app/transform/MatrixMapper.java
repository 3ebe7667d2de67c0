package app.transform;

import android.graphics.Canvas;
import android.graphics.Matrix;

import transform.DrawingContext;

/**
 * Maps a layer's own coordinates to the canvas: scale, then rotation, then translation. The
 * matrix follows later changes of the transform: it is built again on each use.
 */
public final class MatrixMapper {
    public final Matrix matrix = new Matrix();
    public final DrawingContext state;

    public MatrixMapper(DrawingContext context) {
        state = context;
        update();
    }

    public void update() {
        matrix.setScale(state.scaleX, state.scaleY);
        matrix.postRotate(state.rotation);
        matrix.postTranslate(state.translateX, state.translateY);
    }

    public void apply(Canvas canvas) {
        update();
        canvas.concat(matrix);
    }

    public void mapPoint(float x, float y, float[] out) {
        update();
        out[0] = x;
        out[1] = y;
        matrix.mapPoints(out);
    }
}
