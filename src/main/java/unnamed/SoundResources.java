/*
 * Lists the sound resources as parallel arrays: entry i of a paths array pairs with entry i of its
 * types array, typed through MediaFormat.typeOf, and its loop flag. There are three wav effects
 * and two MIDI tracks, all flagged to loop.
 */
package unnamed;

public class SoundResources extends MediaTable {

    public static final String[] sfxPaths = new String[] {
        "/media/pist.wav",
        "/media/gun.wav",
        "/media/granata.wav",
    };
    public static final int[] sfxTypes = new int[] {
        MediaFormat.typeOf("wav"),
        MediaFormat.typeOf("wav"),
        MediaFormat.typeOf("wav"),
    };
    public static final boolean[] sfxLoops = new boolean[] {
        true,
        true,
        true,
    };
    public static final String[] musicPaths = new String[] {
        "/media/menu.mid",
        "/media/game.mid",
    };
    public static final int[] musicTypes = new int[] {
        MediaFormat.typeOf("mid"),
        MediaFormat.typeOf("mid"),
    };
    public static final boolean[] musicLoops = new boolean[] {
        true,
        true,
    };

}
