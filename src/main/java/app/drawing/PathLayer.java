/*
 * Draws a stroked outline of a quad whose edges come from a RenderContext, read anew on every
 * draw. The four corners are written into the reusable QuadPath buffers, pushed through each
 * MatrixMapper in turn, then rebuilt into the holder's Path and stroked with a paint set up once
 * in the constructor.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.bridge.RenderContext;
import app.drawing.brush.MaskPaint;
import app.geometry.QuadPath;
import app.ui.animation.App;
import app.transform.MatrixMapper;

public final class PathLayer implements CanvasLayer {
    public final RenderContext quad;
    public final MaskPaint strokePaint;
    /**
     * Holder whose points, mapped and path buffers are reused on every draw, so draw allocates
     * nothing per call.
     */
    public final QuadPath pathHolder = new QuadPath();
    public final MatrixMapper[] transformers;
    /**
     * Draws the outline of a quad after mapping its corners through the given transformers
     * @param quadMapper Quad to be drawn over canvas
     * @param transformers Transformers applied to the quad corners
     */
    public PathLayer(RenderContext quadMapper, MatrixMapper... transformers) {
        MaskPaint paint = new MaskPaint(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF9E9E9E);
        // Miter join keeps the outline's corners sharp.
        paint.setStrokeJoin(Paint.Join.MITER);
        strokePaint = paint;

        quad = quadMapper;
        this.transformers = transformers;
        // Stroke width is read from a dimension resource through the application context, so App
        // must be able to supply a context when the layer is built.
        strokePaint.setStrokeWidth(App.getContext().getResources().getDimension(2131166299));
    }

    @Override
    public void draw(Canvas canvas) {
        float left = quad.left.get();
        float top = quad.top.get();
        float right = quad.right.get();
        float bottom = quad.bottom.get();

        // Corner i is stored at points[2i] and points[2i+1]; for left 10, top 20, right 110,
        // bottom 70 the array becomes {10,20,110,20,110,70,10,70}.
        final QuadPath h = pathHolder;
        final float[] points = (float[]) h.points;
        points[0] = left;
        points[1] = top;
        points[2] = right;
        points[3] = top;
        points[4] = right;
        points[5] = bottom;
        points[6] = left;
        points[7] = bottom;

        // Each transformer maps the output of the one before, so with A then B a corner ends as
        // B(A(p)); with no transformers the raw quad is drawn.
        for(MatrixMapper transformer: transformers) {
            for(int i = 0; i < 4; i++) {
                float sx = points[2*i], sy = points[2*i + 1];
                float[] mapped = (float[]) h.mapped;
                transformer.mapPoint(sx, sy, mapped);
                points[2*i] = mapped[0]; points[2*i + 1] = mapped[1];
            }
        }

        Path path = (Path) h.path;
        // Reset clears the previous frame's segments before the corners are added again, otherwise
        // outlines would pile up.
        path.reset();
        h.addPoint(0);
        h.addPoint(1);
        h.addPoint(2);
        h.addPoint(3);
        canvas.drawPath(path, strokePaint);
    }
}
