package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A grenade a mob throws: it flies in an arc to one side and explodes on the first wall or floor
 * tile it reaches. It is exploding for one update only, then the blast shows and it is done.
 */
public final class Projectile extends Actor {
    private static final int FLYING = 0, EXPLODING = 1, BLAST = 2, DONE = 3;
    private int stage = FLYING;
    private int direction;
    private int speedY = -6;
    private int timer;

    public Projectile(GameMap map, int px, int py) {
        super(map);
        x = (short) px;
        y = (short) py;
        boxSize = 8;
        updateBox();
    }

    public void moveRight() {
        direction = 1;
    }

    public void moveLeft() {
        direction = -1;
    }

    public void update(int time) {
        timer += time;
        if (stage == EXPLODING) {
            stage = BLAST;
            timer = 0;
            boxSize = 24;
        } else if (stage == BLAST) {
            if (timer >= 300) stage = DONE;
        } else if (stage == FLYING) {
            while (stage == FLYING && timer >= 40) {
                timer -= 40;
                x += 4 * direction;
                y += speedY++;
                if (((GameMap) map).isWall(getTileX(), getTileY())) stage = EXPLODING;
            }
        }
        updateBox();
    }

    public boolean isExploding() {
        return stage == EXPLODING;
    }

    public boolean isDone() {
        return stage == DONE;
    }

    public void paint(Graphics g) {
        if (stage == FLYING) {
            g.setColor(0x404040);
            g.fillArc(x - 2, y - 4, 4, 4, 0, 360);
        } else if (stage != DONE) {
            g.setColor(0xFF8000);
            g.fillArc(left, top, boxSize, boxSize, 0, 360);
        }
    }
}
