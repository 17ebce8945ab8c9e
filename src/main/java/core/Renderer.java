package core;

/**
 * A drawable layer with a priority and a start/stop lifecycle.
 */
public interface Renderer {
    void render(PixelBuffer buf, int x, int y, boolean gridOnly);

    int getPriority();

    void start();

    void stop();
}
