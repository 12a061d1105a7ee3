package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A level: layers of tiles, all of one size, and its objects. The level file is little-endian:
 * a short layer count; per layer short columns, rows, tile width and tile height, then the tile
 * ids row by row (unsigned bytes, 0 empty, id t drawn with frames[t - 1]); then a short object
 * count and per object an int code, an int size and the object's chunks (see MapItem.parse).
 */
public abstract class LevelMap {
    public Vector objects;
    /** Tile frames: frames[t - 1] draws tile id t. */
    public Frame[] frames;
    public int[] columns;
    public int[] rows;
    public int[] pixelWidths;
    public int[] pixelHeights;
    private int[] tileWidths;
    private int[] tileHeights;
    private byte[][] tiles;
    private BinImageLoader tileLoader;
    private BinImageLoader spriteLoader;
    /** Sprites of the static object types, by type. */
    private Frame[] sprites;

    public void init(BinImageLoader tileLoader, BinImageLoader spriteLoader) {
        this.tileLoader = tileLoader;
        this.spriteLoader = spriteLoader;
    }

    /**
     * Drops the level; the loaders and the frames already built stay.
     */
    public void reset() {
        objects = null;
        tiles = null;
    }

    public abstract boolean isEventType(Tilemap tile);

    public abstract Tilemap handleEvent(Tilemap tile);

    public void loadMap(String path) throws Exception {
        if (frames == null) {
            for (int k = 0; k < tileLoader.getCount(); k++) tileLoader.addKey(k);
            frames = tileLoader.buildImages();
        }
        if (sprites == null) {
            sprites = new Frame[spriteLoader.getCount()];
            int n = 0;
            for (short t = 0; t < sprites.length; t++) if (spriteLoader.getX(t) >= 0) n = spriteLoader.addKey(t) + 1;
            Frame[] built = n > 0 ? spriteLoader.buildImages() : new Frame[0];
            for (short t = 0, i = 0; t < sprites.length; t++) if (spriteLoader.getX(t) >= 0) sprites[t] = built[i++];
        }
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        int layers = ChunkReader.readShort(in);
        columns = new int[layers];
        rows = new int[layers];
        pixelWidths = new int[layers];
        pixelHeights = new int[layers];
        tileWidths = new int[layers];
        tileHeights = new int[layers];
        tiles = new byte[layers][];
        for (int l = 0; l < layers; l++) {
            columns[l] = ChunkReader.readShort(in);
            rows[l] = ChunkReader.readShort(in);
            tileWidths[l] = ChunkReader.readShort(in);
            tileHeights[l] = ChunkReader.readShort(in);
            pixelWidths[l] = columns[l] * tileWidths[l];
            pixelHeights[l] = rows[l] * tileHeights[l];
            tiles[l] = new byte[columns[l] * rows[l]];
            in.readFully(tiles[l]);
        }
        objects = new Vector();
        int count = ChunkReader.readShort(in);
        for (int i = 0; i < count; i++) {
            ChunkReader.readInt(in);
            int size = ChunkReader.readInt(in);
            Tilemap t = new Tilemap();
            t.parse(in, 0, size);
            if (t.type >= 0 && t.type < sprites.length && sprites[t.type] != null) t.setSprite(sprites[t.type]);
            if (isEventType(t)) t = handleEvent(t);
            if (t != null) objects.addElement(t);
        }
        in.close();
    }

    public int tileWidth(int layer) {
        return tileWidths[layer];
    }

    public int tileHeight(int layer) {
        return tileHeights[layer];
    }

    public int tileToPixelX(int layer, int tx) {
        return tx * tileWidths[layer];
    }

    public int tileToPixelY(int layer, int ty) {
        return ty * tileHeights[layer];
    }

    public short pixelToTileX(int layer, int px) {
        return (short) (px / tileWidths[layer]);
    }

    public short pixelToTileY(int layer, int py) {
        return (short) (py / tileHeights[layer]);
    }

    /**
     * The tile id, 0 to 255; 0 outside the layer.
     */
    public int getTile(byte layer, int x, int y) {
        if (!hasTile(layer, x, y)) return 0;
        return tiles[layer][y * columns[layer] + x] & 0xFF;
    }

    public void setTile(byte layer, int x, int y, byte id) {
        if (hasTile(layer, x, y)) tiles[layer][y * columns[layer] + x] = id;
    }

    /**
     * Whether the cell lies inside the layer.
     */
    public boolean hasTile(int layer, int x, int y) {
        return x >= 0 && y >= 0 && x < columns[layer] && y < rows[layer];
    }

    /**
     * Draws the tiles from (x0, y0) to (x1, y1), both included, in world pixels.
     */
    public void drawLayer(Graphics g, int layer, short x0, short y0, short x1, short y1) {
        for (int ty = y0; ty <= y1; ty++) {
            for (int tx = x0; tx <= x1; tx++) {
                int id = getTile((byte) layer, tx, ty);
                if (id != 0 && frames[id - 1] != null) {
                    frames[id - 1].draw(g, tx * tileWidths[layer], ty * tileHeights[layer], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public void drawObjects(Graphics g, int layer, int x, int y, int w, int h) {
        for (int i = 0; i < objects.size(); i++) {
            Tilemap t = (Tilemap) objects.elementAt(i);
            if (t.layer == layer && t.overlaps(x, y, w, h)) t.draw(g);
        }
    }

    public void updateObjects(int time) {
        for (int i = 0; i < objects.size(); i++) ((MapItem) objects.elementAt(i)).tick(time);
    }
}
