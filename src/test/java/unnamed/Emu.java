/*
 * Starts the game in a headless emulator and gives tests access to it by reflection. start
 * launches the MIDlet and waits until its canvas has a scene, and waitFor polls any check. key
 * sends presses through the emulator's display, and get and call read fields and run methods on
 * the emulator's objects by name. Emulator log messages are gathered into log for logged to
 * search.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Runs the game headless in MicroEmulator, as a phone would, and looks into it: the game's classes
 * are the emulator's copies, so they are reached by reflection.
 */
final class Emu {
    /**
     * The appender that start adds fills this list, possibly from emulator threads, so every
     * access locks it.
     */
    static final List<String> log = new ArrayList<String>();

    static void start() throws Exception {
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                synchronized (log) {
                    log.add(event.getMessage());
                }
            }
        });
        // Launches the named MIDlet with the test JAD's properties, then waits up to 10 s for the
        // canvas to have a scene.
        Headless.main(new String[] { "--logCallLocation", "false", "ru.lanvetia.general.MIDlet", "--propertiesjad",
                "src/test/resources/test.jad" });
        waitFor(new Check() {
            public boolean ok() throws Exception {
                return get(get(MIDletBridge.getCurrentMIDlet(), "canvas"), "scene") != null;
            }
        }, 10000);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The check runs before the deadline test, so it gets one try even with ms 0, and any
        // exception from it ends the wait at once; otherwise it is polled every 20 ms.
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    static boolean logged(String text) {
        synchronized (log) {
            for (String line : log) if (line != null && line.indexOf(text) >= 0) return true;
        }
        return false;
    }

    static Object game() throws Exception {
        return get(get(MIDletBridge.getCurrentMIDlet(), "canvas"), "scene");
    }

    static Object hud() throws Exception {
        return get(game(), "hud");
    }

    static int hudState() throws Exception {
        Object hud = hud();
        // Returns -1 while no hud exists yet.
        return hud == null ? -1 : ((Integer) get(hud, "state")).intValue();
    }

    static void waitHud(final int state, long ms) throws Exception {
        waitFor(new Check() {
            public boolean ok() throws Exception {
                return hudState() == state;
            }
        }, ms);
    }

    /** A key pressed for a few frames, then let go. */
    static void key(int code) throws Exception {
        key(code, 120);
    }

    static void key(int code, int ms) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        Thread.sleep(ms);
        display.keyReleased(code);
        // The pause after the release lets the game see the key go up before the next key comes.
        Thread.sleep(120);
    }

    static Class type(String name) throws Exception {
        // Loads the class through the MIDlet's own loader, which gives the class the game runs,
        // whose static fields are the live ones.
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(name);
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, which is read with a null receiver.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // getDeclaredField sees no inherited fields, so the search climbs the superclasses
                // and rethrows once it is past the top.
                c = c.getSuperclass();
                if (c == null) throw e;
            }
        }
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Methods are matched by name and argument count only; getDeclaredMethods has no
                // set order, so overloads of the same arity are not told apart. Arguments go in
                // boxed, and invoke unboxes them.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
