/*
 * Describes an 18-sprite tileset from /gfx/rock.bin: every sprite has y 144, size 0 and no key,
 * and only sprites 16 and 17 get an x (181 and 182); all others return -1.
 */
package unnamed;

public final class RockTileset extends BinImageLoader {
    public final short getCount() {
        return 18;
    }
    
    public final short getX(short sprite) {
        switch(sprite) {
            case 16: return 181;
            case 17: return 182;
            case 7:
            case 8:
            case 9:
            case 1: {
                return -1;
            }
        }
        return -1;
    }
    
    public final short getY(short sprite) {
        return 144;
    }
    
    public final short getSize(short sprite) {
        return 0;
    }
    
    public final String getKey(short sprite) {
        return null;
    }
    
    public final String getResourcePath() {
        return "/gfx/rock.bin";
    }
}
