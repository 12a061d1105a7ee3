package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The game's log: every message goes to standard output, which the emulator shows in its log.
 * At most limit lines are printed, so a failure repeated every frame cannot flood the log.
 */
public final class Log {
    private static int limit = 10000;
    private static int count;

    public static void init(MIDlet midlet, boolean verbose, int maxLines) {
        limit = maxLines;
        count = 0;
    }

    public static void error(String message) {
        if (count < limit) {
            count++;
            System.out.println(message);
        }
    }
}
