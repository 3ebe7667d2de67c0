package lines;

import paths.GuidePath;
import paths.LinePath;

import android.graphics.Matrix;

import strokepath.PathFactory;
import stroke.PathSegment;
import transform.DrawingContext;

/**
 * The line ruler's path factory: LineView hands it the snapped line (view coordinates) at each
 * drag's end; every stroke maps it into the canvas through the view transform of that moment.
 */
public final class LineController implements PathFactory {
    public final DrawingContext viewport;
    public float x0, y0, x1, y1;

    public LineController(DrawingContext viewport) {
        this.viewport = viewport;
    }

    @Override
    public PathSegment segmentFor(float spacing) {
        Matrix toCanvas = GuidePath.viewToCanvas(viewport);
        float[] points = {x0, y0, x1, y1};
        toCanvas.mapPoints(points);
        return new LinePath(points[0], points[1], points[2], points[3]);
    }
}
