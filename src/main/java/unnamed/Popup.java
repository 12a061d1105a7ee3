/*
 * Shows "+value" beside an optional picture that floats up from a pickup point for 800 ms. Each
 * update moves the box so that it covers both the picture and the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short-lived "+value" beside a picture, rising from where a pickup was taken.
 */
public final class Popup extends Tilemap {
    private static final int LIFETIME = 800;
    private final Frame image;
    private final int value;
    private final short startY;
    private int timer;

    public Popup(Frame image, int px, int py, int value) {
        this.image = image;
        this.value = value;
        x = (short) px;
        y = (short) py;
        startY = y;
    }

    public void start() {
        timer = LIFETIME;
        update(0);
    }

    public void update(int time) {
        timer -= time;
        // The popup rises one pixel per 40 ms elapsed: after 400 ms it is (800 - 400) / 40 = 10
        // pixels above the start.
        y = (short) (startY - (LIFETIME - timer) / 40);
        left = (short) (x - 12);
        right = (short) (x + 24);
        top = (short) (y - 8);
        bottom = (short) (y + 8);
    }

    public boolean isExpired() {
        return timer <= 0;
    }

    public void draw(Graphics g) {
        if (image != null) image.draw(g, x, y, Graphics.RIGHT | Graphics.VCENTER);
        Game.imageFont.drawString(g, "+" + value, x, y, Graphics.LEFT | Graphics.VCENTER);
    }
}
