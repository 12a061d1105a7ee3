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
    public TextLabel(String string, BinImageFont graphics, int alignment) {
        super(graphics, alignment);
        text = string;
        // The width is measured once, from this font and text.
        width = graphics.stringWidth(text);
    }

    /**
     * target selects the path. A system Font is drawn in colour index, a BinImageFont draws the
     * text itself, and any other target draws nothing.
     */
    public final void drawText(Graphics g, int translateX, int translateY, int anchor) {
        if (target instanceof Font) {
            g.setFont((Font)target);
            g.setColor(index);
            g.drawString(text, translateX, translateY, anchor);
        } else {
            if (target instanceof BinImageFont) ((BinImageFont)target).drawString(g, text, translateX, translateY, anchor);
        }
    }

}
