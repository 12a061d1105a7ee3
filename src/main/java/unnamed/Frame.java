/*
 * Wraps an image with an origin offset: width and height come from the image, and draw subtracts
 * the origin before the anchor is applied.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture from an atlas, drawn shifted by its origin.
 */
public class Frame extends Drawable {
    public final Image image;
    private final int originX;
    private final int originY;

    public Frame(Image image, int originX, int originY) {
        this.image = image;
        this.originX = originX;
        this.originY = originY;
        width = image.getWidth();
        height = image.getHeight();
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        // With origin (3, 5), a draw at (10, 20) puts the anchor point at (7, 15).
        g.drawImage(image, x - originX, y - originY, anchor);
    }
}
