package unnamed;

public final class GfxConfig extends BinImageLoader {

    public final short getCount() {
        return (short)4;
    }

    /**
     * There are four entries; indices 0-3 map to 1-4, and any other index gives -1.
     */
    public final short getX(short index) {
        switch (index) {
            case 0: return (short)1;
            case 1: return (short)2;
            case 2: return (short)3;
            case 3: return (short)4;
            default: return (short)-1;
        }
    }

    public final short getY(short index) {
        return (short)0;
    }

    public final short getSize(short index) {
        return (short)0;
    }

    public final String getKey(short index) {
        return null;
    }

    public final String getResourcePath() {
        return "/gfx/gfx.bin";
    }

}
