package unnamed;

/**
 * Base of the tables that list the game's sounds.
 */
public class MediaTable {
}
