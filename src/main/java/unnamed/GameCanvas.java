package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.lanvetia.general.MIDlet;

/**
 * The game's only screen. The scene draws into a 130x130 picture that is kept between frames and
 * shown centred. Keys become bits: 1 left soft key, 2 right soft key, 4 fire, 8 up, 16 down,
 * 32 left, 64 right and 1 << (7 + n) for digit n.
 */
public class GameCanvas extends Canvas {
    public MIDlet midlet;
    Scene scene;
    volatile boolean running = true;
    final Image buffer = Image.createImage(130, 130);
    private int held;
    private int pressed;
    private int released;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(buffer, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return 1 << (7 + keyCode - KEY_NUM0);
        if (keyCode == -6) return 1;
        if (keyCode == -7) return 2;
        try {
            switch (getGameAction(keyCode)) {
                case FIRE: return 4;
                case UP: return 8;
                case DOWN: return 16;
                case LEFT: return 32;
                case RIGHT: return 64;
            }
        } catch (Exception e) {
            // some phones throw for codes that are no game action
        }
        return 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        held |= bit;
        pressed |= bit;
        released &= ~bit;
    }

    /**
     * A key let go is cleared after the next frame, so a short tap is seen at least once.
     */
    protected synchronized void keyReleased(int keyCode) {
        released |= keyBit(keyCode);
    }

    synchronized void endFrame() {
        held &= ~released;
        released = 0;
    }

    /**
     * Keys already down count as let go, so only a new press acts.
     */
    synchronized void clearKeys() {
        held = 0;
        pressed = 0;
    }

    protected synchronized void hideNotify() {
        clearKeys();
        if (scene != null) scene.pause();
    }

    protected void showNotify() {
        if (scene != null) scene.resume();
    }

    public synchronized boolean isKeyDown(int mask) {
        return (held & mask) != 0;
    }

    /**
     * A press is reported once: the bits asked for are cleared.
     */
    public synchronized boolean isKeyPressed(int mask) {
        boolean result = (pressed & mask) != 0;
        pressed &= ~mask;
        return result;
    }

    public void shutdown() {
        running = false;
        Game.setMusicEnabled(false);
        Game.setSfxEnabled(false);
    }
}
