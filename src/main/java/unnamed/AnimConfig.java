/*
 * Tells the loader the start-up atlas's layout: eight entries at x 1 to 8, with y and size zero
 * and no keys.
 */
package unnamed;

/**
 * The start-up animation: eight frames in /anim.bin, 0-3 drawn centred, 4-7 above them.
 */
public final class AnimConfig extends BinImageLoader {
    public final short getCount() {
        return 8;
    }

    public final short getX(short index) {
        // Index 0 to 7 maps to x of index + 1, so index 3 asks for x 4; any other index gives -1.
        return (short) (index >= 0 && index < 8 ? index + 1 : -1);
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
        return "/anim.bin";
    }
}
