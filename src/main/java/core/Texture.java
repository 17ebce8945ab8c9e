/*
 * Holds an image as three parallel byte arrays, red, green and blue, with one entry per pixel
 * taken from an ImageLoader through ColorRgb; RevolverEngine indexes them as row·width + column.
 * blend mixes a colour into one texel in place. The package-level channel accessors give direct
 * array access for per-frame reads. pixelsOf grabs an AWT image's pixels into an int array.
 */
package core;

import image.ImageLoader;

import java.awt.Image;
import java.awt.image.PixelGrabber;

public final class Texture {

    private byte  red[];
    private byte  green[];
    private byte  blue[];
    public int    width;
    public int    height;

    public Texture(ImageLoader loader) {
        width = loader.width;
        height = loader.height;
        int i = loader.pixels.length;
        red = new byte[i];
        green = new byte[i];
        blue = new byte[i];
        for (int j = 0; j < i; j++) {
            ColorRgb colorrgb = new ColorRgb(loader.pixels[j]);
            red[j] = colorrgb.red;
            green[j] = colorrgb.green;
            blue[j] = colorrgb.blue;
        }

    }

    /**
     * Mixes the colour into the texel with an opacity out of 256: new = opacity·c/256 + old·(256 −
     * opacity)/256. Opacity 128 with r 200 over old 100 gives 150. An index outside the arrays
     * leaves the texture unchanged.
     */
    public final void blend(int r, int g, int b, int opacity, int index) {
        try {
            int rest = 256 - opacity;
            int value = (opacity * r >> 8)
                + ((red[index] & 255) * rest >> 8);
            red[index] = (byte) value;
            value = (opacity * g >> 8)
                + ((green[index] & 255) * rest >> 8);
            green[index] = (byte) value;
            value = (opacity * b >> 8)
                + ((blue[index] & 255) * rest >> 8);
            blue[index] = (byte) value;
        } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) {
        }
    }

    static final byte[] getRed(Texture texture) {
        return texture.red;
    }

    static final byte[] getGreen(Texture texture) {
        return texture.green;
    }

    static final byte[] getBlue(Texture texture) {
        return texture.blue;
    }

    /**
     * Leaves all three channel arrays null and both sizes 0.
     */
    public Texture() {
    }

    public static final int[] pixelsOf(Image image) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        int pixels_[] = new int[w * h];
        // Each pixel is grabbed as one int, with scan width w, so row y begins at y·w.
        PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, w, h,
                                                     pixels_, 0, w);
        try {
            pixelgrabber.grabPixels();
        } catch (InterruptedException interruptedexception) {
        }
        return pixels_;
    }
}
