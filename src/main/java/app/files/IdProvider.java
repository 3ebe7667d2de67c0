package app.files;

/**
 * Hands out drawing ids: creation times in ms, strictly increasing, so no id is given twice.
 */
public final class IdProvider {
    private long last;

    public synchronized long[] allocate(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            last = Math.max(last + 1, System.currentTimeMillis());
            ids[i] = last;
        }
        return ids;
    }
}
