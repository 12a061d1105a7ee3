/*
 * Checks how resources load and render: FrameFactory cutting atlas files into Frames, BinImage
 * reading a raw block, the bitmap font measuring and drawing by anchor, the language file and
 * TextWrap. The class setup starts the emulator once and loads fonts 1 and 2 with font 1 active,
 * and the font and wrap tests measure with that shared Game.imageFont. pixel reads single ARGB
 * values so the tests can check colour and alpha.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pictures, fonts and texts as the start-up and every later screen load them.
 */
public class ResourceTest {
    /**
     * Font 1 must be the active font before any test measures or wraps text with Game.imageFont.
     */
    @BeforeClass
    public static void device() throws Exception {
        Emu.start();
        Game.imageFont.loadFont(1);
        Game.imageFont.loadFont(2);
        Game.imageFont.setFont(1);
    }

    /**
     * Reads a 1×1 region with scan length 1, so argb[0] is the ARGB value at (x, y), with alpha in
     * the top byte.
     */
    static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }

    @Test
    public void atlasGivesTheRequestedEntriesNullForOneItLacksAndFailsForAMissingFile() throws Exception {
        // Entries 2 and 1 come back as frames, while -1 in the requested list yields a null slot
        // instead of an exception.
        Frame[] frames = FrameFactory.createFrames("/splash.bin", new int[3], new int[] { 2, 1, -1 }, new int[] { 0, 64, 0 });
        assertEquals(110, frames[0].width);
        assertEquals(130, frames[1].height);
        assertNull(frames[2]);
        try {
            // A missing file must throw, because fail() is reached only if createFrames returns.
            FrameFactory.createFrames("/none.bin", new int[1], new int[1], new int[1]);
            fail();
        } catch (Exception expected) {
        }
        GfxConfig gfx = new GfxConfig();
        for (int i = 0; i < 4; i++) gfx.addKey(i);
        assertEquals(4, gfx.buildImages().length);
    }

    @Test
    public void binImageRowsAreRecordsOfRgb332PixelsWithTheColourKeyClear() throws Exception {
        // The block is read with its own length as the size limit, and the asserts below fix the
        // parsed header values.
        byte[] block = { 2, 0, 2, 0, 3, (byte) 0xE0, 3, 0x1C, 3 };
        BinImage image = BinImage.read(new DataInputStream(new ByteArrayInputStream(block)), block.length);
        assertEquals(2, image.width);
        assertEquals(2, image.height);
        assertEquals(3, image.colorKey);
        Frame energy = FrameFactory.createFrames("/gfx/gfx.bin", new int[1], new int[] { 2 }, new int[1])[0];
        assertEquals(0xFF24B600, pixel(energy.image, 3, 3));
        BinFont font = FrameFactory.create("/gfx/font1.bin");
        // The colour-key pixel at the font image's corner must come out with alpha 0.
        assertEquals(0, pixel(font.image, 0, 0) >>> 24);
    }

    @Test
    public void fontMeasuresItsCellsAndPlacesTextByItsAnchor() throws Exception {
        // Five characters of 6-pixel cells give 6 × 5 = 30, whatever the glyph shapes.
        assertEquals(6 * 5, Game.imageFont.stringWidth("Готов"));
        assertTrue(Game.imageFont.stringWidth("--") > 0);
        // A black canvas makes any non-zero RGB pixel glyph ink.
        Image screen = Image.createImage(130, 130);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 130, 130);
        Game.imageFont.drawString(g, "ЖЖ", 65, 65, Graphics.HCENTER | Graphics.VCENTER);
        Game.imageFont.drawString(g, "Ж", 129, 129, Graphics.RIGHT | Graphics.BOTTOM);
        // The bounds start inverted, so the first lit pixel sets both ends.
        int left = 130, right = 0, top = 130, bottom = 0;
        for (int y = 40; y < 90; y++) {
            for (int x = 0; x < 130; x++) {
                if ((pixel(screen, x, y) & 0xFFFFFF) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Two 6-pixel cells centred on x = 65 span 59..70, so all ink must fall within 6 pixels of
        // the centre.
        assertTrue(left >= 65 - 6 && right < 65 + 6 && top >= 65 - 6 && bottom < 65 + 6);
        assertTrue(left < 65 && right >= 65);
        // With BOTTOM anchoring at y = 129, this pixel 19 rows higher must stay black.
        assertEquals(0, pixel(screen, 125, 110) & 0xFFFFFF);
        boolean corner = false;
        // Scans the 6×11 area left of and above the bottom-right anchor for the corner glyph's
        // ink.
        for (int y = 118; y < 129; y++) for (int x = 123; x < 129; x++) corner |= (pixel(screen, x, y) & 0xFFFFFF) != 0;
        assertTrue(corner);
        // A font numbered 0 can be the first one chosen.
        BinImageFont fonts = new BinImageFont() {
            public String getFontPath(int id) {
                return "/gfx/font1.bin";
            }

            public int getFontSize(int id) {
                return 6;
            }
        };
        fonts.loadFont(0);
        assertTrue(fonts.setFont(0));
        assertEquals(6, fonts.stringWidth("Ж"));
    }

    @Test
    public void languageFileHasOneTextALine() throws Exception {
        Lang.load("/lang/ru.lng");
        assertTrue(Lang.texts.length >= 79);
        assertEquals("Загрузка...", Lang.texts[10]);
        assertEquals("", Lang.texts[40]);
        assertEquals("Очки: ", Lang.texts[78]);
    }

    @Test
    public void textWrapBreaksALongRussianTextIntoLinesNarrowerThanTheWidth() {
        String text = "Не удалось отправить SMS. Проверьте номер и попробуйте ещё раз.";
        // Wraps to 120 pixels, and each line must measure strictly less.
        String[] lines = TextWrap.wrap(text, Game.imageFont, 120);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Game.imageFont.stringWidth(lines[i]) < 120);
            joined.append(lines[i]);
        }
        // Removing spaces before comparing shows the wrap only drops spaces at breaks and loses no
        // characters.
        assertEquals(text.replace(" ", ""), joined.toString().replace(" ", ""));
    }
}
