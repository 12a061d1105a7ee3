package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * An object of a level: its type, its pixel position (bottom centre) and the tile layer it is
 * drawn with. A static object shows the sprite the level gives its type.
 */
public class Tilemap extends MapItem {
    public short type;
    public short x;
    public short y;
    public short layer;
    Frame sprite;

    /**
     * The DATA chunk: type, x, y and layer as little-endian shorts.
     */
    public void read(DataInputStream dis) {
        try {
            type = ChunkReader.readShort(dis);
            x = ChunkReader.readShort(dis);
            y = ChunkReader.readShort(dis);
            layer = ChunkReader.readShort(dis);
        } catch (Exception e) {
            Log.error("Tilemap::read = " + e);
        }
    }

    final void setSprite(Frame frame) {
        sprite = frame;
        setBox(frame.width, frame.height);
    }

    /**
     * Sets left, top, right and bottom to a w x h box standing on the bottom centre x, y.
     */
    final void setBox(int w, int h) {
        left = (short) (x - (w >> 1));
        right = (short) (left + w);
        top = (short) (y - h);
        bottom = y;
    }

    public void draw(Graphics g) {
        if (sprite != null) sprite.draw(g, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public void tick(int time) {
    }
}
