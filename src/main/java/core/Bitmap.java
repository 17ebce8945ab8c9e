/*
 * Loads packed images from URLs into ARGB pixel arrays and caches each result under the URL's
 * string form, so repeated loads return the same object. load reads the whole stream with
 * PixelBuffer.readBytes, parses a five-byte header and then builds one int per pixel. PixelBuffer
 * reads the array through getPixels when copying it to the screen.
 */
package core;

import java.net.URL;
import java.util.Hashtable;

public final class Bitmap {
    /**
     * Returned whenever loading fails; its size is 0x0, so drawing loops do nothing with it, and
     * its pixel array is null.
     */
    private static final Bitmap       EMPTY = new Bitmap(0, 0, null);

    public final int                  width;
    public final int                  height;
    private final int[]               pixels;

    private static final Hashtable cache = new Hashtable();

    private Bitmap(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    private static synchronized void cachePut(String key, Bitmap value) {
        cache.put(key, value);
    }

    public static final Bitmap load(URL url) {
        String key = url.toExternalForm();
        Bitmap image = (Bitmap)cache.get(key);
        if (image == null) {
            try {
                byte[] bytes = PixelBuffer.readBytes(url.openStream());
                // Header byte 0 equal to 4 means four bytes per pixel with alpha first; any other
                // value means three bytes, with alpha 0. For example, the header 3,0,2,0,1
                // describes a 2x1 image followed by 6 bytes.
                boolean withAlpha = bytes[0] == 4;
                int width = PixelBuffer.readUnsignedShort(bytes[1], bytes[2]);
                int height = PixelBuffer.readUnsignedShort(bytes[3], bytes[4]);
                int[] pixels = new int[width * height];
                int base = 5;
                byte omitted = 0;
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = ((withAlpha ? bytes[base++] : omitted) & 255) << 24
                            | (bytes[base++] & 255) << 16 | (bytes[base++] & 255) << 8
                            | bytes[base++] & 255;
                }
                image = new Bitmap(width, height, pixels);
            } catch (Exception e) {
                // Catches a null array from readBytes and data shorter than the header claims; the
                // empty image is cached as well, so the URL is not read again.
                image = EMPTY;
            }
            cachePut(key, image);
        }
        return image;
    }

    public final int pixelAt(int index) {
        return this.pixels[index];
    }

    static final int[] getPixels(Bitmap image) {
        return image.pixels;
    }
}
