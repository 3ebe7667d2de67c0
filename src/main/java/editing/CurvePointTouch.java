package editing;

import com.dalnono.sketchbook.drawing.views.shapes.CurveView;

import curves.BezierCurve;

import shapehandles.DragTarget;

/**
 * Drags one of the curve's point handles: index 0 the start, 2 the end, 1 the point at t = 0.5
 * (the control point moves so that the curve passes through it).
 */
public final class CurvePointTouch implements DragTarget {
    public final CurveView view;
    public final float startX, startY;
    public final int index;

    public CurvePointTouch(CurveView view, float x, float y, int index) {
        this.view = view;
        this.startX = x;
        this.startY = y;
        this.index = index;
    }

    @Override
    public void dragTo(float offsetX, float offsetY) {
        BezierCurve curve = view.curve;
        float x = startX + offsetX, y = startY + offsetY;
        if (index == 0) {
            curve.startX = x;
            curve.startY = y;
        } else if (index == 2) {
            curve.endX = x;
            curve.endY = y;
        } else {
            ControlPointDrag.passThrough(curve, 0.5f, x, y);
        }
    }
}
