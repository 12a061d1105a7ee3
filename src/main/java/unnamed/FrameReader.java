/*
 * Tells the loader the mob atlas's layout: 38 entries at x 1 to 38, with y and size zero and no
 * keys.
 */
package unnamed;

/**
 * The mobs' frames in /gfx/mob.bin.
 */
public final class FrameReader extends BinImageLoader {
    public final short getCount() {
        return 38;
    }

    public final short getX(short index) {
        // Index 37 gives x 38; index 38 or a negative one gives -1.
        return (short) (index >= 0 && index < 38 ? index + 1 : -1);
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
        return "/gfx/mob.bin";
    }
}
