package vectors;

/**
 * Appends points to a touch buffer: x, y, pressure after the floats already written; the last slot
 * of the buffer holds the number of floats written.
 */
public final class StrokeBuffer {
    private StrokeBuffer() {
    }

    public static void addPoint(float[] buffer, float x, float y, float pressure) {
        int last = buffer.length - 1;
        int n = (int) buffer[last];
        buffer[n] = x;
        buffer[n + 1] = y;
        buffer[n + 2] = pressure;
        buffer[last] = n + 3;
    }
}
