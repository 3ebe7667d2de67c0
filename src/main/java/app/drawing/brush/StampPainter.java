/*
 * Turns points along a stroke into evenly spaced stamps on a canvas. strokeTo walks from lastPoint
 * toward a new point in steps of spacing and calls stamp at each step. stamp rotates and scales
 * the canvas around the point, then asks the StampRenderer to draw with a computed flow. Rotation,
 * size and flow each take the next value from the shared RandomSource table, so the number of
 * stamps drawn shifts every later random value. lastPoint and rotationState must be seeded before
 * the first strokeTo, which StrokeRenderer.drawSegment does.
 */
package app.drawing.brush;

import stamps.StampRenderer;

import random.RandomSource;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.helpers.Logger;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;

import remoteconfig.fetch.ConfigFetcher;

public final class StampPainter {

    public final StampRenderer stampRenderer;

    public final Canvas canvas;
    public final BrushConfig brush;
    /**
     * Reusable x, y, pressure triple that callers fill from the touch buffer before passing it to
     * strokeTo.
     */
    public final float[] scratchPoint = new float[3];
    /**
     * x, y, pressure where the next strokeTo starts measuring; it advances only when at least one
     * spacing is covered.
     */
    public final float[] lastPoint = new float[3];
    public final float originX, originY, spacing;
    public final RotationState rotationState;

    public StampPainter(Canvas canvas, StampRenderer stampRenderer, ConfigFetcher bs, float stampSpacing) {
        this.canvas = canvas;
        this.stampRenderer = stampRenderer;
        BrushConfig bc = (BrushConfig) bs.config;
        brush = bc;
        // The larger of the caller's minimum and the brush spacing; values below 1 are logged but
        // kept.
        float spacing = Math.max(stampSpacing, bs.getSpacing());
        this.spacing = spacing;
        if (!(spacing >= 1f)) Logger.getInstance().recordException(new Exception("stamp spacing " + spacing));
        // The origin is half the stamp's size, so a stamp drawn at x - originX, y - originY is
        // centred on the point.
        if (bs.scaled != null) {
            originX = ((Bitmap) bs.scaled).getWidth() / 2f;
            originY = ((Bitmap) bs.scaled).getHeight() / 2f;
        } else {
            float f = brush.size / 2f;
            originX = f;
            originY = f;
        }

        rotationState = new RotationState(bc.rotationRandomness, bc.rotationEnabled);
    }

    public final void stamp(float x, float y, float pressure, boolean force) {
        canvas.save();

        RotationState rs = rotationState;
        float angle1;
        computeAngle:
        {
            float a;
            if (rs.rotationEnabled) {
                float y_ = y - rs.lastY;
                float x_ = x - rs.lastX;
                // atan of the slope gives -90 to 90 degrees, so opposite directions get the same
                // angle; a vertical move gives ±90, and no movement (0/0) gives NaN.
                a = (float) Math.toDegrees(Math.atan(y_ / x_));
                if (Float.isNaN(a)) {
                    angle1 = Float.NaN;
                    // On NaN the last position is left unchanged, so the next stamp measures its
                    // direction from the last stamp that had one.
                    break computeAngle;
                }
            } else {
                a = 0f;
            }
            rs.lastX = x;
            rs.lastY = y;

            float o = rs.rotationRandomness * 360f;
            // next value from the shared random table
            int index = RandomSource.index;
            float r = RandomSource.values[index];
            RandomSource.index = (index + 1) % 5000;
            float pivotDiff = (a - (o / 2f));
            // The angle is spread evenly around the direction: randomness 0.5 gives o = 180, so
            // angle = a - 90 + r * 180, and r = 0.25 gives a - 45.
            angle1 = pivotDiff + (r * o);
        }
        float angle2;
        if (Float.isNaN(angle1)) {
            angle2 = 0f;
        } else angle2 = angle1;

        // An undefined angle skips the stamp unless force is set; forced stamps are drawn
        // unrotated.
        if (!Float.isNaN(angle1) || force) {
            // Rotation and scale both pivot on the stamp centre, so the stamp turns and grows in
            // place; the save above is undone by restore on both branches.
            canvas.rotate(angle2, x, y);
            float scale = sizeForPressure(pressure);
            canvas.scale(scale, scale, x, y);

            float baseFlow = brush.flow;
            float flowSpeedSensitivity = brush.flowSpeedSensitivity;
            // Pressure shifts flow by up to half the sensitivity either way, and randomness adds a
            // further offset. Pressure 1, sensitivity 0.4, base 0.6 and a random value of 0.5 give
            // 0.2 + 0.6 + 0 = 0.8, which is then clamped to 0.1..1.
            float flowSpeedFactor = (pressure * 2f - 1f) * flowSpeedSensitivity * 0.5f;
            double f1 = flowSpeedFactor + baseFlow;
            double flowRandomnessFactor = brush.flowRandomness;
            int index = RandomSource.index;
            double rand = RandomSource.values[index];
            RandomSource.index = (index + 1) % 5000;
            double f2 = f1 + (flowRandomnessFactor * (rand - 0.5));
            float f2_ = (float) f2;
            float f3 = Math.min(f2_, 1f);
            float flow = Math.max(f3, 0.1f);
            float left = x - originX;
            float top = y - originY;
            stampRenderer.drawStamp(canvas, left, top, flow);
            canvas.restore();
        } else {
            canvas.restore();
        }
    }

    public final void strokeTo(float x, float y, float pressure) {
        float lastX = lastPoint[0];
        float lastY = lastPoint[1];
        float lastPressure = lastPoint[2];

        float dx = x - lastX;
        float dy = y - lastY;
        float dp = pressure - lastPressure;

        float distance = (float) Math.sqrt(dx * dx + dy * dy);

        // A move shorter than one spacing draws nothing and leaves lastPoint alone, so short moves
        // accumulate until they span a spacing.
        if (!(distance < spacing)) {
            // Stamps fall at t = 0, step, 2*step and so on while t ≤ 1: distance 10 with spacing 4
            // gives step 0.4 and stamps at 0, 4 and 8.
            float step = spacing / distance;

            float t = 0f;
            while (t <= 1f) {
                float x_ = lastX + dx * t;
                float y_ = lastY + dy * t;
                float pressure_ = lastPressure + dp * t;
                stamp(x_, y_, pressure_, false);
                t += step;
            }
            // lastPoint moves by the first t past 1, which is 12 units in that example, so the
            // next call's first stamp lands exactly one spacing after the last one.
            lastPoint[0] += dx * t;
            lastPoint[1] += dy * t;
            lastPoint[2] += dp * t;
        }
    }

    public final float sizeForPressure(float val) {
        BrushConfig bc = brush;
        // The scale factor for a stamp: pressure 1 with sensitivity 0.5 and no randomness gives
        // 1.5, mapped by 3s - 2 to 2.5. Pressure 0 gives 0.5, mapped by 0.75s + 0.25 to 0.625. The
        // result is clamped to 0.25..4, and each call uses one random value.
        float f = (val * 2f - 1f) * bc.sizeSpeedSensitivity;
        float sizeForPressure = 1f + f;
        float sizeRandomness = bc.sizeRandomness;
        int index = RandomSource.index;
        float r = RandomSource.values[index];
        RandomSource.index = (index + 1) % 5000;
        float r_ = (r - 0.5f) * 2f;
        float sfp_ = sizeForPressure + r_ * sizeRandomness;
        float f2_ = sfp_ < 1f ? 0.75f * sfp_ + 0.25f : sfp_ * 3f - 2f;
        float fz = Math.min(f2_, 4f);
        return Math.max(fz, 0.25f);
    }
}
