package unnamed;

/**
 * Something that can be drawn and has a size.
 */
public abstract class Drawable {
    public int width;
    public int height;
}
