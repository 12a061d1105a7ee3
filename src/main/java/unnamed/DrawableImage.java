/*
 * Drawable that draws its image field at a point using the given lcdui anchor flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class DrawableImage extends Drawable {
	private Image image;

	public final void draw(Graphics graphics, int x, int y, int anchor) {
		graphics.drawImage(this.image, x, y, anchor);
	}
}
