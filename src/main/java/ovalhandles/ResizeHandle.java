package ovalhandles;

import geometry.OvalModel;

/**
 * The right handle (axis 0) or the bottom handle (axis 1): sets that axis' radius to the finger's
 * distance along the axis, less the handle's offset from the outline.
 */
public final class ResizeHandle extends OvalHandle {
    public final float offset;
    public final int axis;

    public ResizeHandle(OvalModel oval, float offset, int axis) {
        super(oval);
        this.offset = offset;
        this.axis = axis;
    }

    @Override
    protected void apply(float x, float y, float dx, float dy) {
        OvalModel o = oval;
        double rotation = o.getRotation();
        double direction = rotation + axis * Math.PI / 2;
        float along = (float) ((x - o.centerX) * Math.cos(direction) + (y - o.centerY) * Math.sin(direction));
        float radius = Math.max(1f, along - offset);
        o.set(o.centerX, o.centerY, rotation, axis == 0 ? radius : o.getRadiusX(), axis == 0 ? o.getRadiusY() : radius);
    }
}
