package unnamed;

/**
 * The game's two bitmap fonts: 1 for texts, 2 the larger one for bonus messages.
 */
public final class ImageFont extends BinImageFont {
    public String getFontPath(int id) {
        switch (id) {
            case 1: return "/gfx/font1.bin";
            case 2: return "/gfx/font2.bin";
        }
        return null;
    }

    public int getFontSize(int id) {
        switch (id) {
            case 1: return 6;
            case 2: return 8;
        }
        return 0;
    }
}
