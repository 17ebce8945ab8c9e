package core;

/**
 * Renderer that draws nothing and reports width zero.
 */
final class NullRenderer implements Renderer {
    public final void render(PixelBuffer buf, int x, int y, boolean forward) {}

    public final int getWidth() {
        return 0;
    }

    public final void showBackdrop() {}

    public final void fadeBackdrop() {}
}
