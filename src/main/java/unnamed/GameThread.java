package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The main loop: about 25 frames a second it updates the scene with the elapsed milliseconds,
 * renders it into the canvas picture and repaints, until the canvas is shut down.
 */
public class GameThread extends Thread {
    private final GameCanvas canvas;

    public GameThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        Scene scene = SceneFactory.createScene(canvas);
        canvas.scene = scene;
        Graphics g = canvas.buffer.getGraphics();
        long last = System.currentTimeMillis();
        while (canvas.running) {
            long now = System.currentTimeMillis();
            // a long stall (a call, a slow load) counts as one short frame
            long delta = Math.min(now - last, 200);
            last = now;
            if (canvas.isShown()) {
                scene.update(delta);
                scene.render(g);
                canvas.endFrame();
                canvas.repaint();
                canvas.serviceRepaints();
            }
            long wait = 40 - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
