package lines;

import paths.LinePath;

import strokepath.PathFactory;
import stroke.PathSegment;
import transform.DrawingContext;
import transform.PointMapper;

/**
 * The line ruler's path factory: LineView hands it the snapped line (view coordinates) at each
 * drag's end; every stroke maps it into the canvas through the view transform of that moment.
 */
public final class LineController implements PathFactory {
    public final PointMapper toCanvas;
    public float x0, y0, x1, y1;

    public LineController(DrawingContext viewport) {
        this.toCanvas = new PointMapper(viewport);
    }

    @Override
    public PathSegment segmentFor(float spacing) {
        float[] start = new float[2], end = new float[2];
        toCanvas.mapToCanvas(x0, y0, start);
        toCanvas.mapToCanvas(x1, y1, end);
        return new LinePath(start[0], start[1], end[0], end[1]);
    }
}
