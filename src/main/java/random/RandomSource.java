package random;

import java.util.Random;

/**
 * A shared table of 5000 random values in 0..1 that the stamp painter reads in turn (rotation,
 * size and flow jitter); the reader advances index and wraps it at 5000.
 */
public final class RandomSource {
    public static final float[] values = new float[5000];
    public static int index;

    static {
        Random random = new Random(5000);
        for (int i = 0; i < values.length; i++) {
            values[i] = random.nextFloat();
        }
    }

    private RandomSource() {
    }
}
