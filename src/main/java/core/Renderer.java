package core;

/**
 * A line of text that is drawn, measured by its width, and may get a backdrop.
 */
public interface Renderer {
    void render(PixelBuffer buf, int x, int y, boolean forward);

    int getWidth();

    void showBackdrop();

    void fadeBackdrop();
}
