package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A moving, animated object. An animation (a Mob.Animation in animationMap, by state) shows its
 * frames one per frame time; each step moves by the animation's dx, dy plus the frame's xs, ys,
 * if moveTo allows it.
 */
public class Actor extends Tilemap {
    public LevelMap map;
    public Frame[] frameSet;
    public Hashtable animationMap;
    public int anchor = Graphics.BOTTOM | Graphics.HCENTER;
    /** The animation playing; -1 is none. */
    public int state = -1;
    public final Motion motion = new Motion();
    /** The step being taken; moveTo may zero either axis. */
    public int dx;
    public int dy;
    /** When above 0, the box is a square of this size instead of the frame's. */
    public int boxSize;
    private int frameTime;
    private int timer;
    private boolean loop;

    public static final class Motion {
        /** The frame of the animation being shown. */
        public int phase;
        /** True while the animation plays; false once one that does not loop has ended. */
        public boolean idle;
    }

    public Actor(LevelMap map) {
        this.map = map;
    }

    /**
     * Starts an animation; asking again for the one that is still playing changes nothing.
     */
    public void setState(int id, int frameMs, boolean loop) {
        if (id == state && motion.idle) return;
        state = id;
        frameTime = frameMs;
        this.loop = loop;
        timer = 0;
        motion.phase = 0;
        motion.idle = true;
        updateBox();
    }

    public void update(int ms) {
        Mob.Animation a = animation();
        if (a == null || !motion.idle) return;
        int id = state;
        timer += ms;
        while (motion.idle && timer >= frameTime) {
            timer -= frameTime;
            int phase = motion.phase;
            dx = a.dx + step(a.xs, phase);
            dy = a.dy + step(a.ys, phase);
            if (moveTo(state, (short) (x + dx), (short) (y + dy))) {
                x += dx;
                y += dy;
            }
            if (state != id) break;
            if (phase + 1 < a.frameIds.length) motion.phase = phase + 1;
            else if (loop) motion.phase = 0;
            else motion.idle = false;
        }
        updateBox();
    }

    private static int step(byte[] steps, int phase) {
        return steps != null && phase < steps.length ? steps[phase] : 0;
    }

    /**
     * Whether the actor may move to the pixel position; the plain actor always may.
     */
    public boolean moveTo(int state, short px, short py) {
        return true;
    }

    private Mob.Animation animation() {
        return (Mob.Animation) (animationMap == null ? null : animationMap.get(new Integer(state)));
    }

    private Frame frame() {
        Mob.Animation a = animation();
        if (a == null || frameSet == null) return null;
        return frameSet[a.frameIds[motion.phase] & 0xFF];
    }

    public void paint(Graphics g) {
        Frame f = frame();
        if (f != null) f.draw(g, x, y, anchor);
    }

    public void draw(Graphics g) {
        paint(g);
    }

    public void tick(int time) {
        update(time);
    }

    /**
     * Keeps left, top, right and bottom around the bottom centre, for overlaps.
     */
    final void updateBox() {
        Frame f = frame();
        int w = boxSize > 0 ? boxSize : f != null ? f.width : 0;
        int h = boxSize > 0 ? boxSize : f != null ? f.height : 0;
        setBox(w, h);
    }

    /**
     * Stands the actor in tile (tx, ty) of layer 1: centred, its feet on the tile's bottom edge.
     */
    public void placeAt(int tx, int ty) {
        x = (short) (map.tileToPixelX(1, tx) + (map.tileWidth(1) >> 1));
        y = (short) (map.tileToPixelY(1, ty + 1));
        updateBox();
    }

    public int alignX(int px) {
        return map.pixelToTileX(1, px);
    }

    public int alignY(int py) {
        return map.pixelToTileY(1, py - 1);
    }

    public short getTileX() {
        return (short) alignX(x);
    }

    public short getTileY() {
        return (short) alignY(y);
    }

    public void setTilemap(Tilemap tilemap) {
        copyFrom(tilemap);
        type = tilemap.type;
        x = tilemap.x;
        y = tilemap.y;
        layer = tilemap.layer;
    }
}
