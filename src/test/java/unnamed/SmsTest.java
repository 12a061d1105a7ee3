/*
 * Sends the game by SMS from the main menu and checks what the connection prints to standard
 * output. Setup redirects System.out into out before the emulator starts, walks from start-up to
 * the main menu and moves the selection four steps down. send opens the form and fires a command
 * on it by reflection, and shown waits for the hud's message, joins it and dismisses it back to
 * the menu. Tests run in name order and share one buffer and menu position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Sending the game to a friend from the main menu, through the hud, SmsSender and the phone
 * network stand-in, which prints what it sends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {
    /**
     * Collects everything printed across both tests, so each check looks for its own text within
     * it.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception {
        // Autoflush makes each println appear in the buffer at once.
        System.setOut(new PrintStream(out, true));
        Emu.start();
        Emu.waitHud(17, 15000);
        Emu.key(53);
        Emu.waitHud(0, 3000);
        Emu.key(53);
        HudTest.waitMenu(0);
        for (int i = 0; i < 4; i++) Emu.key(56);
    }

    /** Chooses "send to a friend", types the number and presses the given command. */
    static void send(String number, String command) throws Exception {
        HudTest.waitMenu(0);
        Emu.key(53);
        // The form is up once the hud state is 11 and the current displayable is no longer the
        // game's canvas.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return Emu.hudState() == 11 && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != Emu.get(MIDletBridge.getCurrentMIDlet(), "canvas");
            }
        }, 3000);
        Object form = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        Emu.call(Emu.get(form, "textField"), "setString", number);
        // Calls commandAction directly with the form's own command field and the form itself as
        // the displayable.
        Emu.call(form, "commandAction", Emu.get(form, command), form);
    }

    static String shown() throws Exception {
        final Object hud = Emu.hud();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return Emu.get(hud, "message") != null;
            }
        }, 5000);
        StringBuffer text = new StringBuffer();
        String[] lines = (String[]) Emu.get(hud, "message");
        // Joins trimmed lines with single spaces, so a wrapped message compares as one sentence.
        for (int i = 0; i < lines.length; i++) text.append(i > 0 ? " " : "").append(lines[i].trim());
        // Dismisses the message and waits for menu 0, so the next send starts from the same place.
        Emu.key(53);
        HudTest.waitMenu(0);
        return text.toString();
    }

    @Test
    public void a_sendsTheFriendTextAndSiteToTheNumber() throws Exception {
        send("+5550100", "okCommand");
        assertEquals("Сообщение отправлено", shown());
        assertTrue(out.toString("UTF-8").indexOf("SMS to +5550100: Play this game: http://wap.example") >= 0);
    }

    @Test
    public void b_anEmptyNumberShowsTheNoSmsTextAndBackReturnsAtOnce() throws Exception {
        // The connection's send throws IOException for an empty number, and the game shows this
        // failure text.
        send("", "okCommand");
        assertEquals("SMS could not be sent.", shown());
        send("123", "optionCommand");
        HudTest.waitMenu(0);
        // The optionCommand path returns to the menu without sending anything to 123.
        assertTrue(out.toString("UTF-8").indexOf("SMS to 123") < 0);
    }
}
