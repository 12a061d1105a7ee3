/*
 * Abstract Drawable that holds either an lcdui Font or a BinImageFont in target, with a text
 * color, and takes its height from that font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

abstract public class FontDrawable extends Drawable {
	public Object target;
	public int color;

	public FontDrawable(Font font, int color) {
		target = font;
		this.color = color;
		this.height = font.getHeight();
	}

	public FontDrawable(BinImageFont font, int color) {
		target = font;
		this.color = color;
		this.height = font.getHeight();
	}
}
