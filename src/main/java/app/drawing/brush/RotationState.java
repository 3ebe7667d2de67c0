/*
 * Rotation settings for a brush plus the last stamp position, from which StampPainter derives each
 * stamp's direction.
 */
package app.drawing.brush;

public final class RotationState {
    public final boolean rotationEnabled;
    public final float rotationRandomness;
    public float lastX, lastY;

    public RotationState(float rotationRandomness, boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
        this.rotationRandomness = rotationRandomness;
    }
}
