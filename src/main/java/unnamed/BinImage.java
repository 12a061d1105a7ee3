/*
 * Parses one image record from a stream into a BinImage. The record holds a two-byte record size,
 * a one-byte definition length, a tagged definition block, and then frameCount rows of recordSize
 * bytes, which are read into data. Any failure is logged and yields null.
 */
package unnamed;

import java.io.DataInputStream;

public final class BinImage {
	public byte[] data = null;
	public short recordSize = 0;
	public short colorKey = -1;
	public short originX = 0;
	public short originY = 0;
	public short frameCount = 0;
	public short width = 0;
	public short height = 0;

	public BinImage() {
	}

	public final static BinImage read(DataInputStream is, int size) {
		BinImage result = null;

		try {
			result = new BinImage();

			// Read record size
			byte[] recordSize = new byte[2];
			is.readFully(recordSize);
			result.recordSize = (short) ByteUtil.readShort(recordSize, 0);

			// Definition block
			int defLength = 0;
			if ((defLength = is.readByte()) > 0) {
				byte[] def = new byte[defLength];
				is.readFully(def);
				int p = 0;// parsed
				while (p < def.length) {
					// Tag 1 carries two shorts for origin X and Y, tag 3 carries width and height,
					// and tag 0 carries a one-byte color key; each tag consumes its payload after
					// the tag byte.
					switch (def[p++]) {
					case 1:
						result.originX = (short) ByteUtil.readShort(def, p);
						p += 2;
						result.originY = (short) ByteUtil.readShort(def, p);
						p += 2;
						break;
					case 3:
						result.width = (short) ByteUtil.readShort(def, p);
						p += 2;
						result.height = (short) ByteUtil.readShort(def, p);
						p += 2;
						break;
					case 0:
						result.colorKey = (short) ByteUtil.readByte(def, p++);
						break;
					}
				}
			}
			if (size > 0) {
				// size covers the whole record, so the 3 header bytes and the definition block are
				// removed before dividing. For example, size 103 with no definitions and record
				// size 10 gives 10 frames, or 100 bytes of data.
				result.frameCount = (short) ((size - 2 - 1 - defLength) / result.recordSize);
				// Create buffer and read in 1 shot
				result.data = new byte[result.frameCount * result.recordSize];
				is.readFully(result.data);

				// No size? Set
				if (result.width == 0) {
					result.width = result.recordSize;
				}
				if (result.height == 0) {
					result.height = result.frameCount;
				}
			} else {
				// A non-positive size goes to the same catch, so the method returns null.
				throw new Exception("BinImage::read - length error!");
			}
		} catch (Exception e) {
			result = null;
			Log.error("BinImage::read - " + e);
		}

		return result;
	}
}
