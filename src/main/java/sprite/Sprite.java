package sprite;

import core.Texture;

public abstract class Sprite {
    public final int blue;
    public final int green;
    public final int red;
    public final Texture surface;

    public abstract void draw(float u, float v);

    // The color is split into its 8-bit red, green and blue channels.
    public Sprite(int color, Texture surface) {
        // Bits 16-23 are red, 8-15 green and 0-7 blue; any alpha byte in the color is dropped.
        this.red = (color >> 16) & 255;
        this.green = (color >> 8) & 255;
        this.blue = color & 255;
        this.surface = surface;
    }
}
