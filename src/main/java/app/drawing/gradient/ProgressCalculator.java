/*
 * Maps a touch point to a fraction along the startPoint to endPoint segment.
 */
package app.drawing.gradient;

public interface ProgressCalculator {
    float computeRatio(float startX, float startY, float[] startPoint, float[] endPoint);
}
