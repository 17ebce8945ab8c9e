/*
 * Draws darkening bands that move down one band height per call, with the darkening fading as they
 * move. reset puts the band one step above the top, so the next render draws at row 0.
 */
package core;

public final class WaveEffect {
    private final int     step;
    private final RevolverEngine engine;
    private int           offset;

    public WaveEffect(RevolverEngine engine) {
        this.engine = engine;
        this.step = engine.font.height + 4;
        this.reset();
    }

    public final int render(PixelBuffer buf) {
        offset += this.step;
        // For example, with a font height of 12 the step is 16. The first call darkens rows 0..15
        // with factor 110, and the second darkens rows 16..31 with factor 78.
        buf.fillBlend(0, offset, engine.width, this.step, 110 - offset * 2);
        return offset + 2;
    }

    public final void reset() {
        offset = -step;
    }
}
