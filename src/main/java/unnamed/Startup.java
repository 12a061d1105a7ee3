package unnamed;

/**
 * Global set-up that runs before anything loads.
 */
public final class Startup {
    public static void init() {
        Viewport.width = 130;
        Viewport.height = 130;
        Viewport.offsetY = 0;
    }
}
