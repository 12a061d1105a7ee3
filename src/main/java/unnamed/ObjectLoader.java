package unnamed;

/**
 * The tile frames of the levels: tile id t is entry t of /gfx/rock.bin (the atlas RockTileset
 * also takes its object sprites from).
 */
public final class ObjectLoader extends BinImageLoader {
    public final short getCount() {
        return 197;
    }

    public final short getX(short index) {
        return (short) (index >= 0 && index < 197 ? index + 1 : -1);
    }

    public final short getY(short index) {
        return 144;
    }

    public final short getSize(short index) {
        return 0;
    }

    public final String getKey(short index) {
        return null;
    }

    public final String getResourcePath() {
        return "/gfx/rock.bin";
    }
}
