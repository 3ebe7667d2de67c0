/*
 * Clamps each point given to o0 into 0..maxX by 0..maxY and writes it into the shared output
 * array; x 120 with maxX 100 stores 100.
 */
package app.drawing.gradient;

import androidx.work.H_2;

public final class ClampedPoint extends H_2 {
    public final float[] output;
    public final float maxX, maxY;

    public ClampedPoint(float maxX, float maxY, float[] output) {
        this.output = output;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public final void o0(float x, float y) {
        output[0] = Math.max(Math.min(x, maxX), 0.0f);
        output[1] = Math.max(Math.min(y, maxY), 0.0f);
    }
}
