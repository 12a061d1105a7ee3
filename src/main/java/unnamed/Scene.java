package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game: GameThread updates and renders it every frame, and GameCanvas tells it
 * when the phone hides or shows the game.
 */
public abstract class Scene {
    public Scene(GameCanvas canvas) {
    }

    public abstract void update(long delta);

    public abstract void render(Graphics g);

    public void pause() {
    }

    public void resume() {
    }
}
