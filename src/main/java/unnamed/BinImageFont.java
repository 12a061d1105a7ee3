package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Fonts are loaded once into fontCache, keyed by id. setFont only picks from the cache, so
 * loadFont must run first.
 */
public abstract class BinImageFont { 
    // класс для работы с бинарными шрифтами  
    // хранит хеш шрифтов и позволяет управлять ими
    private Hashtable     fontCache   = new Hashtable();
    private BinFont       currentFont = null;
    public int            currentFontId = 0;
    
    public abstract String getFontPath(int id);
    public abstract int    getFontSize(int id);
    
    /**
     * Returns false and keeps the current font when the id is not cached.
     */
    public final boolean setFont(int fontId) {
        // выбираем уже загруженный шрифт 
        // по его идентификатору
        if (fontId == currentFontId && currentFont != null)
            return true;
        
        BinFont font = (BinFont)fontCache.get(new Integer(fontId));
        if (font == null)
            return false;        
        
        // устанавливаем текущий шрифт
        currentFontId = fontId;
        currentFont   = font;
        return true;
    }
    
    public final boolean loadFont(int fontId) {
        // пытаемся загрузить шрифт 
        // если он еще не загружен
        BinFont font = (BinFont)fontCache.get(new Integer(fontId));
        if (font != null)
            return true;      
        
        // A failed create caches nothing, so a later call tries the load again.
        font = FrameFactory.create(getFontPath(fontId));
        if (font == null)
            return false;
        
        // устанавливаем его настройки
        font.size = getFontSize(fontId);
        
        // добавляем в хеш
        fontCache.put(new Integer(fontId), font);
        return true;
    }
    
    public final void drawString(Graphics g, String text, int posX, int posY, int anchor) {
        // пытаемся нарисовать строку
        // в указанной позиции текущим шрифтом
        try {
            // With no font selected, the call fails and is only logged, so nothing is drawn.
            // getHeight and stringWidth return 0 in the same case.
            currentFont.draw(g, text, posX, posY, anchor);
        }
        catch(Exception e) {
            Log.error("BinImageFont::drawString - NO current font set!");
        }
    }
    
    public final int getHeight() {
        // пытаемся получить высоту текущего шрифта
        try {
            return currentFont.height;
        }
        catch(Exception e) {
            Log.error("BinImageFont::getHeight - NO current font set!");
        }  
        return 0;
    }
    
    public final int stringWidth(String text) {
        // пытаемся получить размер строки
        // относительно текущего шрифта
        try {
            return currentFont.width(text);
        }
        catch(Exception e) {
            Log.error("BinImageFont::stringWidth - NO current font set!");
        } 
        return 0;
    } 
}
