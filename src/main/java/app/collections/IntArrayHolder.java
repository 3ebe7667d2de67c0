/*
 * Publishes EMPTY, a shared zero-length int array, from a static initializer that also builds a
 * long group table and an int slot array sized from HashSizing.capacityFor(0).
 */
package app.collections;

public abstract class IntArrayHolder {
    public static final int[] EMPTY;

    static {
        long[] groups = HashSizing.emptyGroup;
        int capacity = HashSizing.capacityFor(0);
        int max;
        if (capacity > 0) {
            max = Math.max(7, HashSizing.maskFor(capacity));
        } else {
            max = 0;
        }
        if (max != 0) {
            // For max 7 this allocates (7 + 15 & ~7) >> 3 = 2 longs.
            groups = new long[(max + 15 & ~7) >> 3];
            qb.k.m0(groups);
        }
        // index picks the long that holds byte number max, and shift gives that byte's bit offset;
        // for max 7 that is groups[0] at shift 56, and that byte is then set to all ones.
        int index = max >> 3;
        int shift = (max & 7) << 3;
        long group = groups[index];
        long byteMask = 255L << shift;
        groups[index] = group & ~byteMask | byteMask;
        int[] slots = new int[max];
        EMPTY = new int[0];
    }
}
