/*
 * Integer sizing rules: maxLoad keeps seven eighths of a size (15 gives 14, and 7 gives 6),
 * nextSize turns 0 into 6 and n into 2n + 1, and maskFor returns all ones up to a positive value's
 * top bit (5 gives 7, 0 or less gives 0).
 */
package app.collections;

import app.collections.n_2;

public abstract class HashSizing {
    public static final long[] emptyGroup = {-9187201950435737345L, -1L};

    static {
        new n_2(0);
    }

    public static final int maxLoad(int i) {
        return i == 7 ? 6 : i - (i / 8);
    }

    public static final int nextSize(int i) {
        return i == 0 ? 6 : (i * 2) + 1;
    }

    public static final int maskFor(int i) {
        if (i > 0) {
            return (-1) >>> Integer.numberOfLeadingZeros(i);
        }
        return 0;
    }

    public static final int capacityFor(int i) {
        return i == 7 ? 8 : com.google.android.gms.ads.nonagon.signalgeneration.a_2.C(i, 1, 7, i);
    }
}
