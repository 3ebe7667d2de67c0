package app.math;

public final class Ranges {
    private Ranges() {
    }

    /** True when value lies outside [min, max]; the bounds themselves are inside. */
    public static boolean isOutOfRange(float value, float min, float max) {
        return value < min || value > max;
    }
}
