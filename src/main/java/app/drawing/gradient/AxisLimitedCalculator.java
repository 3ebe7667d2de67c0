package app.drawing.gradient;

import app.ui.helpers.Logger;

public final class AxisLimitedCalculator implements ProgressCalculator {
    public final PathCurve bounds;
    public final float[] start, end;
    public final int axis;

    /**
     * Axis 0 moves along x and expects start and end to share y, while axis 1 moves along y and
     * expects them to share x. A mismatch goes to the logger and construction still completes.
     */
    public AxisLimitedCalculator(PathCurve bounds, float[] start, float[] end, int axis) {
        this.axis = axis;
        switch (axis) {
            case 1:
                this.bounds = bounds;
                this.start = start;
                this.end = end;
                if (start[0] != end[0]) {
                    Logger.getInstance().recordException(new Exception("gradient end points off the axis"));
                }

                return;
            default:
                this.bounds = bounds;
                this.start = start;
                this.end = end;
                if (start[1] != end[1]) {
                    Logger.getInstance().recordException(new Exception("gradient end points off the axis"));
                }
        }
    }

    @Override
    public final float computeRatio(float startX, float startY, float[] startPoint, float[] endPoint) {
        // The moving coordinate is clamped to the segment inset by gap (the bounds' size) at each end, and the other
        // coordinate is pinned to the segment. E.g. x 100..300 with gap 10 turns a touch at 305
        // into 290, and with startPoint x 0 and endPoint x 400 that returns 0.725. bounds.previous
        // is overwritten on every call.
        switch (axis) {
            case 0:
                PathCurve b = bounds;
                ((float[]) b.previous)[0] = Math.max(Math.min(startX,
                        Math.max(start[0], end[0]) - b.size),
                        Math.min(start[0], end[0]) + b.size);
                ((float[]) b.previous)[1] = start[1];
                float pos = ((float[]) b.previous)[0];
                return (pos - startPoint[0]) / (endPoint[0] - startPoint[0]);
            default:
                b = bounds;
                ((float[]) b.previous)[0] = start[0];
                ((float[]) b.previous)[1] = Math.max(Math.min(startY,
                        Math.max(start[1], end[1]) - b.size),
                        Math.min(start[1], end[1]) + b.size);
                pos = ((float[]) b.previous)[1];
                return (pos - startPoint[1]) / (endPoint[1] - startPoint[1]);

        }

    }
}
