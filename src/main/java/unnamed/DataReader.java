package unnamed;

/**
 * The hero's frames in /gfx/hero.bin: read a key to get its position among the frames of the
 * batch (a key read before keeps its position), readFrames builds them, close clears the cache.
 */
public final class DataReader extends BinImageLoader {
    public final short read(int key) {
        if (keys != null) {
            int i = keys.indexOf(new Integer(key));
            if (i >= 0) return (short) i;
        }
        return addKey(key);
    }

    public final Frame[] readFrames() {
        return buildImages();
    }

    public final void close() {
        clearCache();
    }

    public final short getCount() {
        return 107;
    }

    public final short getX(short index) {
        return (short) (index >= 0 && index < 107 ? index + 1 : -1);
    }

    public final short getY(short index) {
        return 0;
    }

    public final short getSize(short index) {
        return 0;
    }

    public final String getKey(short index) {
        return null;
    }

    public final String getResourcePath() {
        return "/gfx/hero.bin";
    }
}
