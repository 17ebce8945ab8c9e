/*
 * Draws a loaded bitmap onto a texture at fractional positions. Each bitmap pixel is tinted by the
 * sprite's color channels and then blended into the surface with the pixel's own alpha.
 */
package sprite;

import core.Bitmap;
import core.Texture;

import java.net.URL;

public final class ImageSprite extends Sprite {
    private final Bitmap pixels;

    public ImageSprite(URL url, int color, Texture surface) {
        super(color, surface);
        this.pixels = Bitmap.load(url);
    }

    // Blends the bitmap centred on (u, v), given as fractions of the surface size, tinted by the sprite's color.
    public final void draw(float u, float v) {
        int x = (int) ((double) u * this.surface.width);
        int y = (int) ((double) v * this.surface.height);
        // Example: on a 200×100 surface, u = 0.5 and v = 0.25 give x = 100, y = 25 and position
        // 25·200 + 100 = 5100.
        int position = (y * this.surface.width) + x;
        try {
            int w = this.pixels.width;
            int h = this.pixels.height;
            // The offset moves the start up and left by half the bitmap, so a 9×9 bitmap begins 4
            // columns left of position and 4 rows above it.
            int xy = -(w >> 1) - ((h >> 1) * this.surface.width);
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int pixel = this.pixels.pixelAt((w * row) + col);
                    // Each channel is scaled by tint/256, so a tint of 255 gives slightly less
                    // than full value: 255·255 >> 8 = 254.
                    int r = (this.red * ((pixel >> 16) & 255)) >> 8;
                    int g = (this.green * ((pixel >> 8) & 255)) >> 8;
                    int b = (this.blue * (pixel & 255)) >> 8;
                    int alpha = pixel >>> 24;
                    this.surface.blend(r, g, b, alpha, ((position + col) + (this.surface.width * row)) + xy);
                }
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
        }
    }
}
