package app.transform;

import android.graphics.Canvas;
import android.graphics.Matrix;

import transform.DrawingContext;

/**
 * Maps a layer's own coordinates to the canvas: scale, then rotation, then translation.
 */
public final class MatrixMapper {
    public final Matrix matrix = new Matrix();

    public MatrixMapper(DrawingContext context) {
        matrix.setScale(context.scaleX, context.scaleY);
        matrix.postRotate(context.rotation);
        matrix.postTranslate(context.translateX, context.translateY);
    }

    public void apply(Canvas canvas) {
        canvas.concat(matrix);
    }

    public void mapPoint(float x, float y, float[] out) {
        out[0] = x;
        out[1] = y;
        matrix.mapPoints(out);
    }
}
