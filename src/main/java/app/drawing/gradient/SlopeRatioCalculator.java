/*
 * Turns a stored horizontal or vertical distance into a fraction of the start-to-end line, using
 * whichever axis that line spans more.
 */
package app.drawing.gradient;

public final class SlopeRatioCalculator implements ProgressCalculator {
    public float horizontalRange;

    public float verticalRange;

    public SlopeRatioCalculator() {
    }

    @Override
    public float computeRatio(float startX, float startY, float[] startPoint, float[] endPoint) {
        float fullDeltaX = endPoint[0] - startPoint[0];
        float fullDeltaY = endPoint[1] - startPoint[1];
        // Ties go to the vertical axis, and the touch coordinates are never read; e.g. start
        // (0,0), end (200,50) and horizontalRange 50 give 0.25.
        if (Math.abs(fullDeltaX) > Math.abs(fullDeltaY)) {
            return horizontalRange / fullDeltaX;
        }
        return verticalRange / fullDeltaY;
    }

    public SlopeRatioCalculator(int i) {
    }
}
