/*
 * Describes the three images in /splash.bin for BinImageLoader. getX gives 1, 1 and 2 for indices
 * 0 to 2 and -1 otherwise, getSize gives 64 only for index 1, and getY and getKey return 0 and
 * null.
 */
package unnamed;

public final class SplashConfig extends BinImageLoader {

    public final short getCount() {
        return 3;
    }

    public final short getX(short index) {
        switch (index) {
            case 0: return 1;
            case 1: return 1;
            case 2: return 2;
            default: return -1;
        }
    }

    public final short getY(short index) {
        return 0;
    }

    public final short getSize(short index) {
        switch (index) {
            case 1: return 64;
            default: return 0;
        }
    }

    public final String getKey(short index) {
        return null;
    }

    public final String getResourcePath() {
        return "/splash.bin";
    }

}
