package ovalhandles;

import geometry.OvalModel;

/**
 * The right handle: sets the first radius to the finger's distance along the first axis, less the
 * handle's offset from the outline.
 */
public final class ResizeHandle extends OvalHandle {
    public final float offset;

    public ResizeHandle(OvalModel oval, float offset) {
        super(oval);
        this.offset = offset;
    }

    @Override
    protected void apply(float x, float y, float dx, float dy) {
        OvalModel o = oval;
        double rotation = o.getRotation();
        float along = (float) ((x - o.centerX) * Math.cos(rotation) + (y - o.centerY) * Math.sin(rotation));
        float radius = Math.max(1f, along - offset);
        o.set(o.centerX, o.centerY, rotation, radius, o.getRadiusY());
    }
}
