package unnamed;

/**
 * A saved game, and the start of a level: score is the banked score (-1 marks an empty slot),
 * then the lives, the ammo and the level index.
 */
public final class Slot {
    public int score = -1;
    public int lives;
    public int ammo;
    public int level;
}
