package math;

/**
 * Linear interpolation written as (to - from) * t + base; the ruler views pass base = from, so
 * t = 0 gives from and t = 1 gives to.
 */
public final class Lerp {
    private Lerp() {
    }

    public static float interpolate(float to, float from, float t, float base) {
        return (to - from) * t + base;
    }
}
