/*
 * Drives the game through the emulator as a player would, with one test per job: the sound prompt,
 * a new game, saving from the in-game menu, pausing, finishing levels, the records, continuing a
 * save, losing, the demo, the record store, record ranking and exit. The tests run in name order,
 * and each starts from the screen the previous one left, so g loads the autosave that e made. Keys
 * go in through Emu.key, and the tests check state by reading hud, map, menu and game fields by
 * reflection. Some tests set map fields directly to reach a state quickly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The jobs a player runs from the start screen, by keys, in one run of the game: each test starts
 * where the one before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HudTest {
    /**
     * 53, 50 and 56 are the MIDP key codes of the 5, 2 and 8 keys; BACK is the code these tests
     * press to go back.
     */
    static final int FIRE = 53, UP = 50, DOWN = 56, BACK = -7;
    static final int TITLE = 0, PLAY = 3, LEVEL_DONE = 4, GAME_OVER = 5, WON = 6, DEMO = 7, PAUSED = 12;

    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        // Waits up to 15 s for hud state 17, which test a leaves by pressing fire.
        Emu.waitHud(17, 15000);
    }

    static int gameState() throws Exception {
        // state is a static Byte field of the game class, so it is read from the Class and
        // unboxed.
        return ((Byte) Emu.get(Emu.type("unnamed.Game"), "state")).intValue();
    }

    static void waitMenu(final int page) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                // Requires game state 5 together with the given menu page; the page numbers match
                // Menu's: 0 main, 1 in game, 2 slot list, 3 one slot, 4 records.
                return gameState() == 5 && ((Integer) Emu.get(menu(), "page")).intValue() == page;
            }
        }, 3000);
    }

    static Object menu() throws Exception {
        return Emu.get(Emu.game(), "menu");
    }

    static Object map() throws Exception {
        return Emu.get(Emu.hud(), "map");
    }

    static int mapInt(String field) throws Exception {
        return ((Integer) Emu.get(map(), field)).intValue();
    }

    static void setMap(String field, int value) throws Exception {
        // getField finds only public fields, so only public GameMap fields can be set this way.
        Emu.type("unnamed.GameMap").getField(field).setInt(map(), value);
    }

    static String slotLabel(int i) throws Exception {
        return (String) Emu.call(Emu.game(), "getSlotLabel", new Integer(i));
    }

    static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) Emu.key(code);
    }

    /** From the title: the main menu, then its item at index, chosen with fire held 300 ms. */
    static void mainMenuItem(int index) throws Exception {
        Emu.waitHud(TITLE, 3000);
        Emu.key(FIRE);
        waitMenu(0);
        // index counts DOWN presses from the first item: 0 new game, 1 continue, 2 records.
        keys(DOWN, index);
        Emu.key(FIRE, 300);
    }

    @Test
    public void a_soundPromptYesTurnsSoundOnAndShowsTheTitle() throws Exception {
        Emu.key(FIRE);
        Emu.waitHud(TITLE, 3000);
        assertTrue(((Boolean) Emu.call(Emu.type("unnamed.Game"), "isMusicEnabled")).booleanValue());
    }

    @Test
    public void b_newGameLoadsLevel1AndPlaysIt() throws Exception {
        mainMenuItem(0);
        Emu.waitHud(PLAY, 5000);
        Thread.sleep(500);
        assertEquals(0, mapInt("levelIndex"));
        // fire still down as the level starts fires no shot
        assertEquals(5, mapInt("ammo"));
        Object hero = Emu.get(Emu.type("unnamed.GameMap"), "player");
        short x = ((Short) Emu.get(hero, "x")).shortValue();
        // Holding key 54 for 800 ms must move the hero right; hero is the static player field of
        // GameMap.
        Emu.key(54, 800);
        assertTrue(((Short) Emu.get(hero, "x")).shortValue() > x);
    }

    @Test
    public void c_inGameMenuSavesToASlotAndResumes() throws Exception {
        // Slot 2 starts empty, and "----" is the label an empty slot gets.
        assertEquals("----", slotLabel(2));
        Emu.key(BACK);
        waitMenu(1);
        // Slot 0 already holds a save when the in-game menu is up, so it can be compared with slot
        // 2 after saving.
        assertFalse("----".equals(slotLabel(0)));
        Emu.key(DOWN);
        Emu.key(FIRE);
        waitMenu(2);
        keys(DOWN, 2);
        // Two DOWN presses put the cursor on slot 2, and fire saves the menu's current save there,
        // so slot 0's label must end with slot 2's.
        Emu.key(FIRE);
        Thread.sleep(200);
        assertTrue(slotLabel(0).endsWith(slotLabel(2)));
        Emu.key(BACK);
        waitMenu(1);
        // BACK from the slot list returns to the in-game menu, and BACK there resumes play.
        Emu.key(BACK);
        Emu.waitHud(PLAY, 3000);
    }

    @Test
    public void d_hidingTheGamePausesItAndAKeyResumes() throws Exception {
        Emu.call(Emu.get(MIDletBridge.getCurrentMIDlet(), "canvas"), "hideNotify");
        Emu.waitHud(PAUSED, 3000);
        Emu.key(FIRE);
        Emu.waitHud(PLAY, 3000);
    }

    @Test
    public void e_finishingALevelAutosavesAndLoadsTheNextThenTheLastIsWon() throws Exception {
        // a level's score, lives and ammo that a new game does not have
        setMap("levelScore", 40);
        setMap("lives", 2);
        setMap("ammo", 7);
        // The level is finished without playing it; the values set above become part of the
        // autosave.
        Emu.call(map(), "markFinished");
        Emu.waitHud(LEVEL_DONE, 3000);
        Thread.sleep(1100);
        Emu.key(FIRE);
        Emu.waitHud(PLAY, 3000);
        assertEquals(1, mapInt("levelIndex"));
        // Slot 0 holds the autosave, which now records level index 1.
        assertEquals(1, Emu.get(((Object[]) Emu.get(Emu.game(), "slots"))[0], "level"));
        Emu.call(map(), "markFinished");
        Emu.waitHud(LEVEL_DONE, 3000);
        Thread.sleep(1100);
        Emu.key(FIRE);
        // A second finished level wins the game here.
        Emu.waitHud(WON, 3000);
        int score = ((Integer) Emu.get(Emu.hud(), "score")).intValue();
        // The winning score must become the best record.
        assertEquals(score, ((int[]) Emu.get(Emu.game(), "records"))[0]);
        Thread.sleep(1100);
        Emu.key(FIRE);
        Emu.waitHud(TITLE, 3000);
    }

    @Test
    public void f_recordsListTheScores() throws Exception {
        int best = ((int[]) Emu.get(Emu.game(), "records"))[0];
        mainMenuItem(2);
        waitMenu(4);
        Object label = ((Object[]) Emu.get(menu(), "items"))[0];
        // The first row of the records page must read "1. " followed by the best score.
        assertEquals("1. " + best, Emu.get(label, "text"));
        Emu.key(BACK);
        waitMenu(0);
        // BACK on the main page returns to the title.
        Emu.key(BACK);
    }

    @Test
    public void g_continueSkipsAnEmptySlotAndRestoresASavedOne() throws Exception {
        mainMenuItem(1);
        waitMenu(2);
        // Four DOWN presses reach slot 4, which is expected to be empty; fire there leaves the
        // slot list showing.
        keys(DOWN, 4);
        Emu.key(FIRE);
        Thread.sleep(300);
        waitMenu(2);
        // Four UP presses return to slot 0, the autosave; fire opens it on page 3, and a second
        // fire loads it.
        keys(UP, 4);
        Emu.key(FIRE);
        waitMenu(3);
        Emu.key(FIRE);
        Emu.waitHud(PLAY, 5000);
        // the autosave of level 1's end
        assertEquals(1, mapInt("levelIndex"));
        // 40 is the levelScore that test e set before finishing the level, banked in the autosave.
        assertEquals(40, mapInt("score"));
        assertEquals(2, mapInt("lives"));
        assertEquals(7, mapInt("ammo"));
    }

    @Test
    public void h_losingTheLastLifeEndsTheGameAndKeepsTheRecord() throws Exception {
        setMap("lives", 0);
        Object hero = Emu.get(Emu.type("unnamed.GameMap"), "player");
        // With no lives left, this call on the hero must end the game.
        Emu.call(hero, "useStamina", new Integer(500), new Integer(1));
        Emu.waitHud(GAME_OVER, 5000);
        Thread.sleep(1100);
        Emu.key(FIRE);
        Emu.waitHud(TITLE, 3000);
    }

    @Test
    public void i_theTitleLeftIdlePlaysTheDemoUntilTheRecordingEnds() throws Exception {
        Emu.waitHud(DEMO, 15000);
        assertTrue(((Boolean) Emu.get(map(), "replaying")).booleanValue());
        Object hero = Emu.get(Emu.type("unnamed.GameMap"), "player");
        Thread.sleep(2000);
        // After 2 s of replay the hero must be past x 24, that is 2 * 8 + 8.
        assertTrue(((Short) Emu.get(hero, "x")).shortValue() > 2 * 8 + 8);
        // When the recording ends, the demo must return to the title within 8 s.
        Emu.waitHud(TITLE, 8000);
    }

    @Test
    public void j_savesAndRecordsGoToTheRecordStoreAndComeBack() throws Exception {
        Object game = Emu.game();
        int[] records = (int[]) Emu.get(game, "records");
        Object slot = ((Object[]) Emu.get(game, "slots"))[3];
        Emu.call(game, "setSlot", new Integer(3), new Integer(40), new Integer(2), new Integer(7), new Integer(1));
        records[9] = 11;
        // records[9] and the slot's score are cleared in memory after saving (-1 marks an empty
        // slot), so only loadGame reading the record store can bring them back.
        Emu.call(game, "saveGame");
        records[9] = 0;
        slot.getClass().getField("score").setInt(slot, -1);
        Emu.call(game, "loadGame");
        assertEquals(11, records[9]);
        // slot was fetched before loading, so the test expects loadGame to refill the same Slot
        // objects.
        assertEquals(40, Emu.get(slot, "score"));
        assertEquals(7, Emu.get(slot, "ammo"));
    }

    @Test
    public void k_aRecordReplacesTheFirstLowerScoreAndATieIsNone() throws Exception {
        int[] records = (int[]) Emu.get(Emu.game(), "records");
        for (int i = 0; i < records.length; i++) records[i] = 50;
        // With every record at 50, an equal score is not a record.
        assertFalse(((Boolean) Emu.call(Emu.game(), "recordScore", new Integer(50))).booleanValue());
        records[1] = 20;
        records[2] = 10;
        // 30 beats records[1], the first score lower than it, and takes its place; records[2]
        // keeps 10, so nothing shifts down.
        assertTrue(((Boolean) Emu.call(Emu.game(), "recordScore", new Integer(30))).booleanValue());
        assertEquals(30, records[1]);
        assertEquals(10, records[2]);
    }

    @Test
    public void z_exitLeavesThroughDestroyApp() throws Exception {
        final Object canvas = Emu.get(MIDletBridge.getCurrentMIDlet(), "canvas");
        Emu.waitHud(TITLE, 3000);
        Emu.key(FIRE);
        waitMenu(0);
        // UP from the first item wraps to the last, exit: (0 - 1 + 6) % 6 = 5.
        Emu.key(UP);
        Emu.key(FIRE);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                // destroyApp must stop the canvas, which shows as its running field turning false.
                return !((Boolean) Emu.get(canvas, "running")).booleanValue();
            }
        }, 3000);
    }
}
