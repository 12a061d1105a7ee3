package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class specializes a simple text box object.
 */
public final class TextLabel extends FontDrawable {

    private String text;

    /**
     * Constructs a new TextLabel using a custom BinImageFont. This constructor
     * sets the width of the label to the width of the text string.
     */
    public TextLabel(String string, BinImageFont font, int color) {
        super(font, color);
        text = string;
        // The width is measured once, from this font and text.
        width = font.stringWidth(text);
    }

    /**
     * target selects the path. A system Font is drawn in the given colour, a BinImageFont draws the
     * text itself, and any other target draws nothing.
     */
    public final void drawText(Graphics g, int x, int y, int anchor) {
        if (target instanceof Font) {
            g.setFont((Font)target);
            g.setColor(color);
            g.drawString(text, x, y, anchor);
        } else {
            if (target instanceof BinImageFont) ((BinImageFont)target).drawString(g, text, x, y, anchor);
        }
    }

}
