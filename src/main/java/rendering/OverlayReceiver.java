package rendering;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.bridge.RenderContext;
import app.drawing.CanvasLayer;
import app.transform.MatrixMapper;
import transform.DrawingContext;

/**
 * Draws the frame of the layer being edited over the drawing: the content's box (left, top, right,
 * bottom in the layer's own coordinates) through the layer's transform, then through the view's.
 * Both transforms and the box are read at each draw, so the frame follows the gestures.
 */
public final class OverlayReceiver implements CanvasLayer {
    public final RenderContext bounds;
    public final DrawingContext layerTransform;
    public final DrawingContext viewTransform;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] corners = new float[8];
    private final Path path = new Path();

    public OverlayReceiver(RenderContext bounds, DrawingContext layerTransform, DrawingContext viewTransform) {
        this.bounds = bounds;
        this.layerTransform = layerTransform;
        this.viewTransform = viewTransform;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.GRAY);
    }

    @Override
    public void draw(Canvas canvas) {
        float left = bounds.left.get();
        float top = bounds.top.get();
        float right = bounds.right.get();
        float bottom = bounds.bottom.get();
        float[] box = {left, top, right, top, right, bottom, left, bottom};
        new MatrixMapper(layerTransform).matrix.mapPoints(corners, box);
        new MatrixMapper(viewTransform).matrix.mapPoints(corners);
        path.reset();
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);
        path.lineTo(corners[6], corners[7]);
        path.close();
        canvas.drawPath(path, paint);
    }
}
