package ovalhandles;

import geometry.OvalModel;

/**
 * Kind 0 (the centre handle) moves the oval; kind 1 (the left handle) scales both radii by how far
 * the finger moves from or towards the centre.
 */
public final class AxisHandle extends OvalHandle {
    public final int kind;

    public AxisHandle(OvalModel oval, int kind) {
        super(oval);
        this.kind = kind;
    }

    @Override
    protected void apply(float x, float y, float dx, float dy) {
        OvalModel o = oval;
        if (kind == 0) {
            o.centerX += dx;
            o.centerY += dy;
            o.rightX += dx;
            o.rightY += dy;
            o.topX += dx;
            o.topY += dy;
            return;
        }
        float before = (float) Math.hypot(lastX - o.centerX, lastY - o.centerY);
        float after = (float) Math.hypot(x - o.centerX, y - o.centerY);
        if (before < 1f || after < 1f) return;
        float ratio = after / before;
        o.set(o.centerX, o.centerY, o.getRotation(), o.getRadiusX() * ratio, o.getRadiusY() * ratio);
    }
}
