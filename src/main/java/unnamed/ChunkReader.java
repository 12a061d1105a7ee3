package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the little-endian numbers of the game's own binary files (chunk code 1096040772 reads
 * "DATA").
 */
public final class ChunkReader {
    public static int readInt(DataInputStream in) throws IOException {
        return (in.readUnsignedByte() | (in.readUnsignedByte() << 8) | (in.readUnsignedByte() << 16)
                | (in.readUnsignedByte() << 24));
    }

    public static short readShort(DataInputStream in) throws IOException {
        return (short) (in.readUnsignedByte() | (in.readUnsignedByte() << 8));
    }

    public static byte readByte(DataInputStream in) throws IOException {
        return in.readByte();
    }
}
