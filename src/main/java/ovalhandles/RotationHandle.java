package ovalhandles;

import geometry.OvalModel;

/**
 * The top handle: turns the oval so that its top follows the finger, and sets the second radius to
 * the finger's distance from the centre less the handle's offset, at most maxRadius.
 */
public final class RotationHandle extends OvalHandle {
    public final float offset;
    public final float maxRadius;

    public RotationHandle(OvalModel oval, float offset, float maxRadius) {
        super(oval);
        this.offset = offset;
        this.maxRadius = maxRadius;
    }

    @Override
    protected void apply(float x, float y, float dx, float dy) {
        OvalModel o = oval;
        float distance = (float) Math.hypot(x - o.centerX, y - o.centerY);
        if (distance < 1f) return;
        // The top point lies a quarter turn against the first axis.
        double rotation = Math.atan2(y - o.centerY, x - o.centerX) + Math.PI / 2;
        float radius = Math.min(maxRadius, Math.max(1f, distance - offset));
        o.set(o.centerX, o.centerY, rotation, o.getRadiusX(), radius);
    }
}
