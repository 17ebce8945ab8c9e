package core;

/**
 * Renderer that draws nothing and reports priority zero.
 */
final class NullRenderer implements Renderer {
    public final void render(PixelBuffer buf, int x, int y, boolean gridOnly) {}

    public final int getPriority() {
        return 0;
    }

    public final void start() {}

    public final void stop() {}
}
