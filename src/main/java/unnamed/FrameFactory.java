package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Builds frames from atlas resources. An atlas is little-endian: a short count, then for each
 * entry a short x, a short size, an int length and a BinImage block of that length. A BinImage
 * holds one byte a pixel in RGB 3-3-2, one record a row; the colour key is transparent.
 */
public final class FrameFactory {
    /**
     * Frames parallel to the request; null for an entry the atlas lacks (x = -1 included).
     * Throws when the resource is missing.
     */
    public static Frame[] createFrames(String path, int[] y, int[] x, int[] size) throws Exception {
        Frame[] frames = new Frame[x.length];
        if (x.length == 0) return frames;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(readAll(path)));
        int count = ChunkReader.readShort(in);
        for (int e = 0; e < count; e++) {
            int entryX = ChunkReader.readShort(in);
            int entrySize = ChunkReader.readShort(in);
            int length = ChunkReader.readInt(in);
            Frame frame = null;
            for (int j = 0; j < x.length; j++) {
                if (x[j] == entryX && size[j] == entrySize) {
                    if (frame == null) frame = toFrame(BinImage.read(in, length));
                    frames[j] = frame;
                }
            }
            if (frame == null) in.skip(length);
        }
        return frames;
    }

    /**
     * Each key names the atlas its entry comes from.
     */
    public static Frame[] createFrames(int[] x, int[] size, int[] y, String[] key) throws Exception {
        Frame[] frames = new Frame[x.length];
        for (int j = 0; j < x.length; j++) {
            frames[j] = createFrames(key[j], new int[] { y[j] }, new int[] { x[j] }, new int[] { size[j] })[0];
        }
        return frames;
    }

    /**
     * A font file: a short count n, n chars as shorts, then one BinImage, the strip of glyph cells.
     * Returns null when the font cannot be read.
     */
    public static BinFont create(String path) {
        try {
            byte[] data = readAll(path);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int n = ChunkReader.readShort(in);
            StringBuffer chars = new StringBuffer();
            for (int i = 0; i < n; i++) chars.append((char) ChunkReader.readShort(in));
            return new BinFont(toFrame(BinImage.read(in, data.length - 2 - 2 * n)), chars.toString());
        } catch (Exception e) {
            Log.error("FrameFactory::create " + path + " - " + e);
            return null;
        }
    }

    private static Frame toFrame(BinImage bin) {
        int[] argb = new int[bin.width * bin.height];
        for (int row = 0; row < bin.height; row++) {
            for (int col = 0; col < bin.width; col++) {
                int v = bin.data[row * bin.recordSize + col] & 0xFF;
                argb[row * bin.width + col] = v == bin.colorKey ? 0 : 0xFF000000
                        | (((v >> 5) & 7) * 255 / 7) << 16 | (((v >> 2) & 7) * 255 / 7) << 8 | (v & 3) * 255 / 3;
            }
        }
        return new Frame(Image.createRGBImage(argb, bin.width, bin.height, true), bin.originX, bin.originY);
    }

    private static byte[] readAll(String path) throws Exception {
        InputStream in = FrameFactory.class.getResourceAsStream(path);
        if (in == null) throw new Exception("no resource " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
