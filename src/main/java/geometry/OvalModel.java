package geometry;

/**
 * An oval given by its centre, the end of its first axis (the "right" point, angle 0) and the end
 * of its second axis (the "top" point, angle 3π/2, a quarter turn against the first). The rotation
 * is the first axis' angle; the radii are the distances of the two points from the centre.
 */
public final class OvalModel {
    public float centerX, centerY;
    public float topX, topY;
    public float rightX, rightY;

    public OvalModel() {
    }

    public OvalModel(OvalModel other) {
        centerX = other.centerX;
        centerY = other.centerY;
        topX = other.topX;
        topY = other.topY;
        rightX = other.rightX;
        rightY = other.rightY;
    }

    /**
     * points[0] is the centre, points[1] the right point and points[2] the top point.
     */
    public OvalModel(float[][] points) {
        centerX = points[0][0];
        centerY = points[0][1];
        rightX = points[1][0];
        rightY = points[1][1];
        topX = points[2][0];
        topY = points[2][1];
    }

    /** The first axis' angle in radians. */
    public double getRotation() {
        return Math.atan2(rightY - centerY, rightX - centerX);
    }

    public float getRadiusX() {
        return (float) Math.hypot(rightX - centerX, rightY - centerY);
    }

    public float getRadiusY() {
        return (float) Math.hypot(topX - centerX, topY - centerY);
    }

    /**
     * X of the point at the given angle on the oval pushed out by offset along both radii; angle 0
     * is the right point and 3π/2 the top point.
     */
    public float getPointX(double angle, float offset) {
        double rotation = getRotation();
        double lx = Math.cos(angle) * (getRadiusX() + offset);
        double ly = Math.sin(angle) * (getRadiusY() + offset);
        return (float) (centerX + lx * Math.cos(rotation) - ly * Math.sin(rotation));
    }

    public float getPointY(double angle, float offset) {
        double rotation = getRotation();
        double lx = Math.cos(angle) * (getRadiusX() + offset);
        double ly = Math.sin(angle) * (getRadiusY() + offset);
        return (float) (centerY + lx * Math.sin(rotation) + ly * Math.cos(rotation));
    }

    /**
     * Sets the oval from its centre, rotation (radians) and radii; the top point is kept a quarter
     * turn against the right point.
     */
    public void set(float cx, float cy, double rotation, float radiusX, float radiusY) {
        centerX = cx;
        centerY = cy;
        rightX = (float) (cx + Math.cos(rotation) * radiusX);
        rightY = (float) (cy + Math.sin(rotation) * radiusX);
        topX = (float) (cx + Math.sin(rotation) * radiusY);
        topY = (float) (cy - Math.cos(rotation) * radiusY);
    }

    /**
     * The angle (as used by getPointX/getPointY) of the oval point nearest in direction to (x, y).
     */
    public double angleOf(float x, float y) {
        double rotation = getRotation();
        double dx = x - centerX, dy = y - centerY;
        double lx = dx * Math.cos(rotation) + dy * Math.sin(rotation);
        double ly = -dx * Math.sin(rotation) + dy * Math.cos(rotation);
        float rx = Math.max(getRadiusX(), 1e-3f), ry = Math.max(getRadiusY(), 1e-3f);
        return Math.atan2(ly / ry, lx / rx);
    }
}
