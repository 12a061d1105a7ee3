/*
 * Checks music and effects by reflection into Game, in a fixed order that shares one emulator, so
 * each test starts where the previous one stopped. music(track) reads the state of a Player from
 * musicPlayer.players and gives 0 when the slot is empty. onlyTrack requires both the STARTED
 * state and the matching log line, and requires the other track not to be started. Effects are
 * checked only through the log, because they cannot play.
 */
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

    /**
     * An empty player slot returns 0, which never equals Player.STARTED.
     */
    static int music(int track) throws Exception {
        Object player = ((Object[]) Emu.get(Emu.get(Emu.type("unnamed.Game"), "musicPlayer"), "players"))[track];
        return player == null ? 0 : ((Player) player).getState();
    }

    /** Exactly one music track is started, and it is this one. */
    static void onlyTrack(final int track) throws Exception {
        final String started = SoundResources.musicPaths[track] + " started";
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return music(track) == Player.STARTED && Emu.logged(started);
            }
        }, 3000);
        // With tracks 0 and 1, 1 - track names the other one.
        assertFalse(music(1 - track) == Player.STARTED);
    }

    @Test
    public void a_theTitleLevelAndTitleAgainPlayOneTrackAtATime() throws Exception {
        Emu.key(53);
        Emu.waitHud(0, 3000);
        onlyTrack(0);
        Emu.key(53);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return ((Byte) Emu.get(Emu.type("unnamed.Game"), "state")).intValue() == 5;
            }
        }, 3000);
        Emu.key(53);
        Emu.waitHud(3, 5000);
        onlyTrack(1);
        // Clears the log under its lock, so the next checks see only entries made from the
        // following key press on.
        synchronized (Emu.log) {
            Emu.log.clear();
        }
        Emu.key(53);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.logged("/media/pist.wav");
            }
        }, 3000);
        // The effect was logged but no .mid entry appeared, so firing did not restart the music.
        assertFalse(Emu.logged(".mid"));
        assertEquals(Player.STARTED, music(1));
        assertFalse(music(0) == Player.STARTED);
        // Key -7, then three presses of 56 and a select, leads back to hud state 0, where track 0
        // must play again.
        Emu.key(-7);
        Thread.sleep(300);
        for (int i = 0; i < 3; i++) Emu.key(56);
        Emu.key(53);
        Emu.waitHud(0, 3000);
        onlyTrack(0);
    }

    @Test
    public void c_pauseHaltsTheMusicAndResumeGoesOn() throws Exception {
        game("setMusicEnabled", Boolean.TRUE);
        Emu.call(Emu.get(Emu.type("unnamed.Game"), "musicPlayer"), "play", new Integer(1), new Integer(-1));
        assertEquals(Player.STARTED, music(1));
        // Pausing must stop track 1, and resume must start it again after hud state 12 is reached.
        Emu.call(Emu.game(), "pause");
        assertFalse(music(1) == Player.STARTED);
        Emu.waitHud(12, 3000);
        Emu.call(Emu.game(), "resume");
        assertEquals(Player.STARTED, music(1));
    }

    @Test
    public void d_anEffectThatCannotPlayIsLoggedAndTheGameGoesOn() throws Exception {
        game("setSfxEnabled", Boolean.TRUE);
        game("playSfx", new Integer(2));
        assertTrue(Emu.logged("/media/granata.wav"));
        // The game still answers keys after the failed effect and reaches hud state 0.
        Emu.key(53);
        Emu.waitHud(0, 3000);
    }

    @Test
    public void e_withSoundOffNothingPlays() throws Exception {
        Emu.call(Emu.game(), "restart", Boolean.FALSE);
        assertFalse(music(0) == Player.STARTED);
        assertFalse(music(1) == Player.STARTED);
        synchronized (Emu.log) {
            Emu.log.clear();
        }
        // With the log cleared after restart(false), neither the effect nor resume may log any
        // /media/ path.
        game("playSfx", new Integer(1));
        Emu.call(Emu.game(), "resume");
        assertFalse(Emu.logged("/media/"));
        assertFalse(music(1) == Player.STARTED);
    }
}
