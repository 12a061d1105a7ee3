package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Music and effects through Game's own calls, on a host with no sound card: the MIDI players run
 * silently, the WAV effects cannot play and are logged.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {
    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        Emu.waitHud(17, 15000);
    }

    static Object game(String method, Object... args) throws Exception {
        return Emu.call(Emu.type("unnamed.Game"), method, args);
    }

    static int music(int track) throws Exception {
        Object player = ((Object[]) Emu.get(Emu.get(Emu.type("unnamed.Game"), "musicPlayer"), "players"))[track];
        return player == null ? 0 : ((Player) player).getState();
    }

    @Test
    public void a_soundOnStartsTheMenuMusicAndOffStopsIt() throws Exception {
        Emu.key(53);
        Emu.waitHud(0, 3000);
        assertEquals(Player.STARTED, music(0));
        assertTrue(Emu.logged("/media/menu.mid started"));
        game("setMusicEnabled", Boolean.FALSE);
        assertFalse(music(0) == Player.STARTED);
    }

    @Test
    public void b_pauseHaltsTheMusicAndResumeGoesOn() throws Exception {
        game("setMusicEnabled", Boolean.TRUE);
        Emu.call(Emu.get(Emu.type("unnamed.Game"), "musicPlayer"), "play", new Integer(1), new Integer(-1));
        assertEquals(Player.STARTED, music(1));
        Emu.call(Emu.game(), "pause");
        assertFalse(music(1) == Player.STARTED);
        Emu.waitHud(12, 3000);
        Emu.call(Emu.game(), "resume");
        assertEquals(Player.STARTED, music(1));
    }

    @Test
    public void c_anEffectThatCannotPlayIsLoggedAndTheGameGoesOn() throws Exception {
        game("setSfxEnabled", Boolean.TRUE);
        game("playSfx", new Integer(2));
        assertTrue(Emu.logged("/media/granata.wav"));
        Emu.key(53);
        Emu.waitHud(0, 3000);
    }

    @Test
    public void d_withSoundOffNothingPlays() throws Exception {
        Emu.call(Emu.game(), "restart", Boolean.FALSE);
        assertFalse(music(0) == Player.STARTED);
        assertFalse(music(1) == Player.STARTED);
        synchronized (Emu.log) {
            Emu.log.clear();
        }
        game("playSfx", new Integer(1));
        Emu.call(Emu.game(), "resume");
        assertFalse(Emu.logged("/media/"));
        assertFalse(music(1) == Player.STARTED);
    }
}
