package unnamed;

import javax.microedition.lcdui.Font;

abstract public class FontDrawable extends Drawable {
	/**
	 * Holds either a Font or a BinImageFont, so users must check the type before casting.
	 */
	public Object target;
	public int index;

	public FontDrawable(Font font, int index) {
		target = font;
		this.index = index;
		this.height = font.getHeight();
	}

	public FontDrawable(BinImageFont font, int index) {
		target = font;
		this.index = index;
		this.height = font.getHeight();
	}
}
