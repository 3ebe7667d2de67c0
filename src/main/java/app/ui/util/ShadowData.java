/*
 * Immutable shadow description made of x and y offsets, a radius and an int color, with equality
 * and hashing over all four.
 */
package app.ui.util;

public final class ShadowData {
    public final float offsetX;
    public final float offsetY;
    public final float radius;
    public final int color;

    public ShadowData(float offsetX, float offsetY, float radius, int color) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShadowData)) {
            return false;
        }
        
        ShadowData shadow = (ShadowData) other;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f. This
        // keeps equals consistent with Float.hashCode.
        if (Float.compare(this.offsetX, shadow.offsetX) != 0) {
            return false;
        }
        if (Float.compare(this.offsetY, shadow.offsetY) != 0) {
            return false;
        }
        if (Float.compare(this.radius, shadow.radius) != 0) {
            return false;
        }
        return this.color == shadow.color;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as ((x * 31 + y) * 31 + radius) * 31 + color, using each float's hash.
        // For example, offsets and radius of 0.0f, whose hash is 0, with color 5 give 5.
        int result = Float.hashCode(this.offsetX);
        result = (result * 31) + Float.hashCode(this.offsetY);
        result = (result * 31) + Float.hashCode(this.radius);
        result = (result * 31) + Integer.hashCode(this.color);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShadowData(offsetX=");
        sb.append(this.offsetX);
        sb.append(", offsetY=");
        sb.append(this.offsetY);
        sb.append(", radius=");
        sb.append(this.radius);
        sb.append(", color=");
        return com.google.android.gms.ads.nonagon.signalgeneration.a_2.h(sb, this.color, ')');
    }
}
