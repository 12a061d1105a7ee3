package unnamed;

/**
 * Reads little-endian numbers from a byte array.
 */
public final class ByteUtil {
    public static int readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
    }

    /**
     * Unsigned, so a colour key of 0xFF is not taken for "no key" (-1).
     */
    public static int readByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }
}
