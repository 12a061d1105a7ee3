package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: a strip of glyph cells, size pixels wide each, in the order of chars. A character
 * the font lacks draws nothing but still takes its cell.
 */
public class BinFont extends Frame {
    public int size;
    private final String chars;

    public BinFont(Frame strip, String chars) {
        super(strip.image, 0, 0);
        this.chars = chars;
    }

    public int width(String text) {
        return text.length() * size;
    }

    /**
     * Does its own anchor maths, since Graphics.drawString has no VCENTER; BASELINE counts as
     * BOTTOM.
     */
    public void draw(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) x -= width(text) >> 1;
        else if ((anchor & Graphics.RIGHT) != 0) x -= width(text);
        if ((anchor & Graphics.VCENTER) != 0) y -= height >> 1;
        else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) y -= height;
        for (int i = 0; i < text.length(); i++) {
            int cell = chars.indexOf(text.charAt(i));
            if (cell >= 0) {
                g.drawRegion(image, cell * size, 0, size, height, Sprite.TRANS_NONE, x + i * size, y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
