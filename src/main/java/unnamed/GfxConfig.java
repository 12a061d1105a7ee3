/*
 * Describes the four images in /gfx/gfx.bin for BinImageLoader. getX maps indices 0 to 3 to 1 to 4
 * and gives -1 otherwise, while getY, getSize and getKey return 0, 0 and null for every index.
 */
package unnamed;

public final class GfxConfig extends BinImageLoader {

    public final short getCount() {
        return 4;
    }

    public final short getX(short index) {
        switch (index) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            default: return -1;
        }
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
        return "/gfx/gfx.bin";
    }

}
