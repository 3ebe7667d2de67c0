package app.media.ebml;

import app.media.input.ByteInput;

/** Reads variable-length integers from a buffered input. */
public final class VarintReader {

    /**
     * Bitmasks used to detect the leading length marker of a varint. A leading byte whose highest
     * set bit is VARINT_MASKS[i] encodes a length of (i + 1) bytes.
     */
    public static final long[] VARINT_MASKS = {128, 64, 32, 16, 8, 4, 2, 1};

    /** Reused buffer holding the first byte (and continuation bytes) of a varint. */
    public final byte[] buffer = new byte[8];
    /** Parsing state: 0 = the first byte is still to be read, 1 = the first byte has been read. */
    public int state;
    /** Byte length (1-8) of the varint currently being parsed. */
    public int length;

    /**
     * Reconstructs a varint value from raw bytes. Combines the leading byte (optionally with its length
     * marker stripped) with the continuation bytes, each appended as the new low byte of the result.
     *
     * @param vintBytes the raw bytes comprising the varint.
     * @param length    the byte length of the varint.
     * @param removeLengthMask whether to clear the leading length-marker bit.
     */
    public static long decodeValue( byte[] vintBytes, int length,
            boolean removeLengthMask) {
        // Example: bytes 0x40 0x02 with length 2 give 2 when the marker is removed, and 16386
        // (0x4002) when it is kept.
        long value = vintBytes[0] & 0xFF;
        if (removeLengthMask) {
            value &= (~VARINT_MASKS[length - 1]);
        }
        for (int index = 1; index < length; index++) {
            value = (value << 8) | (vintBytes[index] & 0xFF);
        }
        return value;
    }

    /** Returns the byte length whose VARINT_MASKS entry is the highest set bit of {@code maskedLeadingByte}, or -1. */
    public static int findLengthMask( int maskedLeadingByte) {
        // Masks are tried from the high bit down, so the highest set bit decides the length; 0x1A
        // matches 16 and gives 4. Only a zero byte returns -1.
        for (int index = 0; index < VARINT_MASKS.length; index++) {
            if ((VARINT_MASKS[index] & maskedLeadingByte) != 0) {
                return index + 1;
            }
        }
        return -1;
    }

    /**
     * Reads the next varint from the input stream, resuming after an already read first byte.
     * Returns -1 if the input is exhausted while {@code allowEndOfInput} is true, and -2 if the
     * varint is longer than {@code maxAllowedLength}.
     *
     * @param removeLengthMask whether to clear the leading length-marker bit in the returned value.
     */
    public final long readVarint( ByteInput input,boolean allowEndOfInput,
            boolean removeLengthMask, int maxAllowedLength) {
        // State stays 1 if reading the remaining bytes throws, so a retry reuses the first byte
        // already in buffer instead of reading another.
        if (state == 0) {
            boolean success = input.readFully( buffer, 0, 1, allowEndOfInput);
            if (!success) {
                return -1L;
            }
            length = findLengthMask(buffer[0] & 0xFF);
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = 1;
        }

        if (length > maxAllowedLength) {
            // The first byte has been consumed, but the rest of this varint is left unread in the
            // input.
            state = 0;
            return -2L;
        }

        if (length != 1) {
            input.readFully( buffer, 1, length - 1, false);
        }

        state = 0;
        return decodeValue(buffer, length, removeLengthMask);
    }
}
