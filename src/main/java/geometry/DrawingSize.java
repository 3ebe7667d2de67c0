package geometry;

import app.transform.MatrixMapper;
import transform.DrawingContext;

/**
 * The viewport: the canvas size and the canvas-to-view transform, also as the 9 values of its
 * matrix.
 */
public final class DrawingSize {
    public final int width;
    public final int height;
    public final DrawingContext drawingContext;
    public final float[] matrix = new float[9];

    public DrawingSize(int width, int height, DrawingContext drawingContext) {
        this.width = width;
        this.height = height;
        this.drawingContext = drawingContext;
        update();
    }

    /** Takes the matrix values from the transform after it changed. */
    public void update() {
        new MatrixMapper(drawingContext).matrix.getValues(matrix);
    }
}
