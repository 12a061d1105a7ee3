package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The part of the 130x130 screen that shows the level; a level lower than the screen is drawn
 * offsetY pixels down, at the bottom.
 */
public final class Viewport {
    public static int width;
    public static int height;
    public static int offsetY;

    public static void begin(Graphics g) {
        g.translate(0, offsetY);
        g.setClip(0, 0, width, height);
    }

    public static void end(Graphics g) {
        g.translate(0, -offsetY);
        g.setClip(0, 0, 130, 130);
    }
}
