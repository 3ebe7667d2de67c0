/*
 * Shifts sample timestamps in microseconds so the first sample seen lands on a chosen start time,
 * then keeps that offset for later samples. It can also unwrap 33-bit 90 kHz counter values before
 * adjusting them. Long.MIN_VALUE + 1 serves as the unset marker and passes through every method
 * unchanged. All methods synchronize on the instance.
 */
package app.pool;

public final class TimestampAdjuster {

    public final ThreadLocal<Long> firstTimestampHolder = new ThreadLocal<>();
    public long firstTimestamp;
    public long timestampOffset;
    public long lastSampleTimestamp;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        reset(firstSampleTimestampUs);
    }

    public synchronized long adjustTimestamp(long timestampUs) {
        if (timestampUs == -9223372036854775807L) return -9223372036854775807L;
        if (timestampOffset == -9223372036854775807L) {
            long currentFirstSampleTimestampUs;
            if (firstTimestamp == 9223372036854775806L) { // Long.MAX_VALUE - 1
                Long firstTimestampUs = firstTimestampHolder.get();
                // Throws NullPointerException when no start time was stored in the holder for the
                // calling thread.
                firstTimestampUs.getClass();
                Long longValue = firstTimestampUs;
                currentFirstSampleTimestampUs = longValue;
            } else {
                currentFirstSampleTimestampUs = firstTimestamp;
            }
            // Example: a start of 1,000,000 and a first sample of 5,000 give an offset of 995,000,
            // so 5,000 maps to 1,000,000 and a later 6,000 maps to 1,001,000.
            timestampOffset = currentFirstSampleTimestampUs - timestampUs;
            notifyAll();
        }
        this.lastSampleTimestamp = timestampUs;
        return timestampOffset + timestampUs;
    }

    public synchronized long unwrapTimestamp(long timestamp90Khz) {
        if (timestamp90Khz == -9223372036854775807L) return -9223372036854775807L;
        if (this.lastSampleTimestamp != -9223372036854775807L) {
            long lastSampleTimestamp90Khz = this.lastSampleTimestamp * 90000 / 1000000;
            // Adding 2^32, half of the 2^33 wrap, rounds to the nearest wrap cycle. For example, a
            // last value of 2^33 - 100 gives 1, so an input of 50 becomes 2^33 + 50, the candidate
            // nearer the last sample.
            long wrapAroundMultipler = (4294967296L + lastSampleTimestamp90Khz) / 8589934592L;
            long prevCycleWrapPrevTimestamp90Khz = ((wrapAroundMultipler - 1L) * 8589934592L) + timestamp90Khz;
            long nextCycleWrapPrevTimestamp90Khz = (wrapAroundMultipler * 8589934592L) + timestamp90Khz;
            timestamp90Khz = Math.abs(prevCycleWrapPrevTimestamp90Khz - lastSampleTimestamp90Khz) < Math.abs(nextCycleWrapPrevTimestamp90Khz - lastSampleTimestamp90Khz) ? prevCycleWrapPrevTimestamp90Khz : nextCycleWrapPrevTimestamp90Khz;
        }
        return adjustTimestamp(timestamp90Khz * 1000000 / 90000);
    }

    public synchronized long getFirstAdjustedTimestampUs() {
        if (this.firstTimestamp == Long.MAX_VALUE || this.firstTimestamp == 9223372036854775806L) return -9223372036854775807L;
        return this.firstTimestamp;
    }

    public synchronized void reset(long firstSampleTimestampUs) {
        this.firstTimestamp = firstSampleTimestampUs;
        this.timestampOffset = firstSampleTimestampUs == Long.MAX_VALUE ? 0 : -9223372036854775807L;
        this.lastSampleTimestamp = -9223372036854775807L;
    }
}
