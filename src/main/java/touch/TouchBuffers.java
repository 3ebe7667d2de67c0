package touch;

/**
 * The two point buffers that stroke renderers share: a renderer takes one while it lives and puts
 * it back in recycleBuffers. Points are stored as x, y, pressure; the last slot holds the number of
 * floats written.
 */
public final class TouchBuffers {
    // Room for 16384 points of one touch event, plus the count slot.
    public static final int SIZE = 3 * 16384 + 1;

    public static float[] freeBuffer = new float[SIZE];
    public static float[] spareBuffer = new float[SIZE];

    private TouchBuffers() {
    }

    /** Copies point n (x, y, pressure) of events into out[0..2]. */
    public static void copyPoint(float[] events, int n, float[] out) {
        int i = n * 3;
        out[0] = events[i];
        out[1] = events[i + 1];
        out[2] = events[i + 2];
    }
}
