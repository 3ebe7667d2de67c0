/*
 * Holds the reader's working state: a queue of pending blocks, the current position and ID and
 * value lengths, a reused varint reader, and an 8-byte scratch buffer that readVarintBytes fills
 * to build big-endian values.
 */
package app.media.ebml;

import java.util.ArrayDeque;

import app.media.input.ByteInput;
import app.media.output.OutputTarget;

public final class ElementReader {

    public final ArrayDeque pendingBlocks = new ArrayDeque<>();
    public          OutputTarget               input;
    public          long                       position;
    public          int                        idLength;
    public          int                        valueLength;
    public final    VarintReader               varintReader = new VarintReader();
    public final    byte[]                     scratch      = new byte[8];

    /** Reads a big-endian unsigned integer of the given byte length from the input. */
    public final long readVarintBytes( ByteInput input, int length) {
        input.readFully(scratch, 0, length, false);
        long value = 0;
        for (int index = 0; index < length; index++) {
            // Each step shifts earlier bytes up by one byte; bytes 0x01 0x02 give 0x0102 = 258.
            // length must be 0 to 8, the size of scratch, and 0 returns 0.
            value = (value << 8) | (scratch[index] & 0xFF);
        }
        return value;
    }


}
