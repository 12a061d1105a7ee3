package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /**
     * Start-up runs the animation, the logo, the splash and the loading of fonts, texts and
     * saves, and ends at the sound prompt.
     */
    @Test
    public void startsToTheSoundPrompt() throws Exception {
        Emu.start();
        Object game = Emu.game();
        Emu.waitHud(17, 15000);
        assertNotNull(Emu.get(game, "splashBackdrop"));
        assertTrue(((String[]) Emu.get(Emu.type("unnamed.Lang"), "texts"))[10].startsWith("Загрузка"));
        assertTrue(Emu.logged("Error loading logo!"));
        assertFalse(Emu.logged("Exception"));
    }
}
