package paths;

import geometry.OvalModel;

/**
 * The oval ruler's stroke: points go onto the oval; the parameter is the oval's angle, and a
 * stroke crossing angle 0 takes the shorter way round.
 */
public final class OvalPath extends GuidePath {
    public final OvalModel oval;

    public OvalPath(OvalModel oval, float spacing) {
        super(spacing);
        this.oval = oval;
    }

    @Override
    protected float project(float x, float y) {
        return (float) oval.angleOf(x, y);
    }

    @Override
    protected void pointAt(float t, float[] out) {
        out[0] = oval.getPointX(t, 0f);
        out[1] = oval.getPointY(t, 0f);
    }

    @Override
    protected float delta(float from, float to) {
        double d = (to - from) % (2 * Math.PI);
        if (d > Math.PI) d -= 2 * Math.PI;
        if (d < -Math.PI) d += 2 * Math.PI;
        return (float) d;
    }
}
