package editing;

import com.dalnono.sketchbook.drawing.views.shapes.CurveView;

import curves.BezierCurve;

import shapehandles.DragTarget;

/**
 * Drags one of the curve's two control handles (the circle or the triangle), found at (handleX,
 * handleY): the curve is bent so that it passes through the finger at the handle's t, taken on the
 * curve as it was at the down.
 */
public final class ControlPointDrag implements DragTarget {
    public final CurveView view;
    public final float t;
    public final float handleX, handleY;

    public ControlPointDrag(CurveView view, BezierCurve fromCurve, float handleX, float handleY) {
        this.view = view;
        this.handleX = handleX;
        this.handleY = handleY;
        float step = 1 / (1.5f * fromCurve.length(0, 1));
        float found = fromCurve.findClosestT(handleX, handleY, step);
        // The ends cannot bend the curve; keep t inside.
        this.t = Math.min(0.95f, Math.max(0.05f, found));
    }

    @Override
    public void dragTo(float offsetX, float offsetY) {
        passThrough(view.curve, t, handleX + offsetX, handleY + offsetY);
    }

    /** Moves the control point so that the point of the curve at t is (x, y). */
    public static void passThrough(BezierCurve curve, float t, float x, float y) {
        float u = 1 - t;
        float w = 2 * u * t;
        curve.controlX = (x - u * u * curve.startX - t * t * curve.endX) / w;
        curve.controlY = (y - u * u * curve.startY - t * t * curve.endY) / w;
    }
}
