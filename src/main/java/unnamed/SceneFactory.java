package unnamed;

public final class SceneFactory {
    // фабрика для создания сцен
    public static final Scene createScene(GameCanvas canvas) {
        // A new Game bound to the given canvas is created on every call.
        return new Game(canvas);
    }
}
