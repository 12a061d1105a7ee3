package unnamed;

/**
 * A saved game, and the start of a level: score is the banked score (-1 marks an empty slot),
 * lines the lives, time the ammo, level the level index.
 */
public final class Slot {
    public int score = -1;
    public int lines;
    public int time;
    public int level;
}
