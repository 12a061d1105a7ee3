package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one of a set of sounds through MMAPI, creating each player when first needed. A sound the
 * phone cannot play is logged and stays silent.
 */
public final class SoundPlayer {
    private final String[] paths;
    private final int[] types;
    private final Player[] players;
    private int current = -1;

    public SoundPlayer(String[] paths, int[] types, int count) {
        this.paths = paths;
        this.types = types;
        players = new Player[count];
    }

    public void play(int index) {
        play(index, 1);
    }

    /**
     * Stops the current sound, then starts this one from the beginning; loops is MMAPI's loop
     * count (-1 forever).
     */
    public void play(int index, int loops) {
        try {
            Player player = players[index];
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(paths[index]), MediaFormat.mimeOf(types[index]));
                player.realize();
                players[index] = player;
            }
            if (current >= 0) stop(current);
            player.setLoopCount(loops);
            player.setMediaTime(0);
            player.start();
            current = index;
            Log.error("SoundPlayer: " + paths[index] + " started");
        } catch (Throwable e) {
            Log.error("SoundPlayer: " + paths[index] + " cannot play - " + e);
        }
    }

    public void stop(int index) {
        try {
            if (players[index] != null) {
                players[index].stop();
                players[index].setMediaTime(0);
            }
        } catch (Throwable e) {
            Log.error("SoundPlayer::stop - " + e);
        }
        if (index == current) current = -1;
    }

    public void stop() {
        for (int i = 0; i < players.length; i++) stop(i);
    }

    /**
     * Halts the current sound where it is; resume goes on from there.
     */
    public void pause() {
        try {
            if (current >= 0 && players[current] != null) players[current].stop();
        } catch (Throwable e) {
            Log.error("SoundPlayer::pause - " + e);
        }
    }

    public void resume() {
        try {
            if (current >= 0 && players[current] != null) players[current].start();
        } catch (Throwable e) {
            Log.error("SoundPlayer::resume - " + e);
        }
    }

    /**
     * Starts the first sound, the menu music, from the top, looping.
     */
    public void reset() {
        play(0, -1);
    }
}
