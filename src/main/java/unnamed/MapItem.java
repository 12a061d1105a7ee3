/*
 * Base for map elements: it holds an origin, a width, flag bits and a left/top/right/bottom box,
 * and subclasses supply read, draw and tick. parse walks a stream of chunks, each with a code and
 * a size. One code is passed to the subclass's read, another fills origin, flags and width, and
 * all others are skipped. isSolid tests a flag bit, and overlaps tests the box against a
 * rectangle.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public abstract class MapItem {
    // элемент карты
    public short originX     = 0;                
    public short originY     = 0;                
    public short width       = 0;  
    /**
     * Bit value 2 marks the item as solid.
     */
    public short flags       = 0;  
    /**
     * These four form the box that overlaps tests; parse never sets them.
     */
    public short left;
    public short top;
    public short right;
    public short bottom      = 0;  
    
    public MapItem() {
        right = 0;
        top   = 0;
        left  = 0;
    }
    
    /**
     * Copies all eight fields, the box included, from the other item.
     */
    public final void copyFrom(MapItem item) {
        originX = item.originX;
        originY = item.originY;
        width   = item.width;
        flags   = item.flags;
        left    = item.left;
        top     = item.top;
        right   = item.right;
        bottom  = item.bottom;
    } 
    
    public abstract void read(DataInputStream dis);    
    public abstract void draw(Graphics g);
    public abstract void tick(int time);    
    
    // возвращает результат - твердая ли грань?
    public final boolean isSolid() {
        if ((flags & 2) != 0)
            return true;
        return false;
    }  
    
    // разбирает данные   
    public final void parse(DataInputStream dis, int offset, int size) {
        // определяем сколько считывать
        int end = size;
        // pos counts from 8 and adds each chunk's size until it reaches size; for size 40 with two
        // 16-byte chunks, pos goes 8, 24, 40 and stops.
        int pos = 8;
        
        try {  
            while (pos < end) {
                // Each chunk's size counts its 8 header bytes, which is why unknown chunks skip cs
                // - 8.
                int code = ChunkReader.readInt(dis);
                int cs   = ChunkReader.readInt(dis);
                
                switch(code) {                       
                    // read must consume exactly this chunk's payload, because pos advances by cs
                    // with no skip here.
                    case 1096040772: {
                        // считываем данные
                        read(dis);
                    } break;  
                    
                    case 1144144946: {
                        originX = ChunkReader.readShort(dis);
                        flags   = ChunkReader.readShort(dis);
                        width   = ChunkReader.readShort(dis);
                        originY = ChunkReader.readShort(dis); 
                    } break;         
                    
                    default: {
                        // пропускаем
                        dis.skipBytes(cs - 8);
                    } break;
                } 
                
                pos += cs;  
            } 
        } 
        catch(Exception e) {              
            // Any read error ends the parse with a log entry and keeps the fields set so far.
            Log.error("MapItem::parse = " + e);                
        }                
    }    
   
    /**
     * Edges are inclusive: an item whose right is 10 overlaps a rectangle starting at x 10.
     */
    public final boolean overlaps(int x, int y, int w, int h) {
        // проверяем пересечение с прямоугольником
        if (left > x + w)
            return false;
        if (right < x)
            return false;
        if (top > y + h)
            return false;
        if (bottom < y)
            return false;
        return true;
    }     
}
