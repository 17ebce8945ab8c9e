/*
 * Owns the frame's pixel array and draws into it: image copies, alpha blends, lines, boxes, dark
 * bands and circle outlines. The engine constructor wraps the array in an animated
 * MemoryImageSource, so drawing methods write into the same array the source reads from. Drawing
 * clips on the right and bottom against clipWidth and clipHeight. It clips on the left and top by
 * starting the loops at the offset by which x or y is negative. Static helpers build and open
 * URLs, read streams fully and combine bytes.
 */
package core;

import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.InflaterInputStream;

public final class PixelBuffer {
    private int[]             pixels;
    private MemoryImageSource source;
    private int               width, height;
    /**
     * These are set equal to width and height in the constructor and are not changed anywhere else
     * in this class.
     */
    private int               clipWidth, clipHeight;

    private PixelBuffer(RevolverEngine engine, int width, int height, byte flag0) {
        this.width = width;
        this.height = height;
        this.clipWidth = this.width;
        this.clipHeight = this.height;

        // The 24-bit model uses only the red, green and blue masks, so the top byte of each pixel,
        // including the alpha byte copied from a Bitmap, has no effect on the display.
        DirectColorModel cm = new DirectColorModel(24, 0xff0000, 0x00ff00, 0xff);
        this.pixels = new int[width * height];
        this.source = new MemoryImageSource(width, height, cm, this.pixels, 0, width);
        this.source.setAnimated(true);
        this.source.setFullBufferUpdates(true);
        // Hands the engine an Image backed by this array, so the engine sees everything the
        // drawing methods write here.
        RevolverEngine.setImage(engine, engine.createImage(this.source));
    }

    PixelBuffer(RevolverEngine engine, int width, int height) {
        this(engine, width, height, (byte)0);
    }

    static final int[] getPixels(PixelBuffer buf) {
        return buf.pixels;
    }

    static final MemoryImageSource getSource(PixelBuffer buf) {
        return buf.source;
    }

    /**
     * Leaves the pixel array unset; the drawing methods read that array, so they apply to buffers
     * made by the engine constructor.
     */
    public PixelBuffer() {}

    /**
     * Each source byte is used as the alpha for blending white (255) into the frame, so 0 leaves a
     * pixel unchanged and 255 makes it almost white.
     */
    public final void drawIndexed(int x, int y, IndexedBitmap image) {
        int sxLimit = clipWidth - x;
        int renderWidth = (sxLimit < image.width) ? sxLimit : image.width;

        int syLimit = clipHeight - y;
        int renderHeight = (syLimit < image.height) ? syLimit : image.height;

        int srcX = (x < 0) ? Math.abs(x) : 0;
        int srcY = (y < 0) ? Math.abs(y) : 0;

        // yi is the destination index of the image's top-left corner. Adding px and width*py gives
        // the destination pixel, and starting px at -x when x is negative skips the source columns
        // that fall left of the frame.
        for (int py = srcY, yi = this.width * y + x; py < renderHeight; py++) {
            int rowY = image.width * py;
            int rowYi = yi + this.width * py;

            for (int px = srcX; px < renderWidth; px++)
                this.blendPixel(px + rowYi, 255, 255 & IndexedBitmap.getPixels(image)[px + rowY]);
        }
    }

    /**
     * Copies the pixels exactly, with no blending; it uses the same clipping as drawIndexed.
     */
    public final void drawImage(int x, int y, Bitmap image) {
        int sxLimit = clipWidth - x;
        int renderWidth = (sxLimit < image.width) ? sxLimit : image.width;

        int syLimit = clipHeight - y;
        int renderHeight = (syLimit < image.height) ? syLimit : image.height;

        int srcX = (x < 0) ? Math.abs(x) : 0;
        int srcY = (y < 0) ? Math.abs(y) : 0;

        for (int py = srcY, yi = this.width * y + x; py < renderHeight; py++) {
            int rowY = image.width * py;
            int rowYi = yi + this.width * py;

            for (int px = srcX; px < renderWidth; px++)
                this.pixels[px + rowYi] = Bitmap.getPixels(image)[px + rowY];
        }
    }

    /**
     * Draws a horizontal line in a fixed colour. A row outside the frame is skipped entirely, and
     * columns are clipped the same way as in the image copies.
     */
    private void drawHLine(int x, int y, int length) {
        if (y >= this.clipHeight || y < 0)
            return;
        int sxLimit = clipWidth - x;
        length = (sxLimit < length) ? sxLimit : length;
        int sx = x < 0 ? Math.abs(x) : 0;
        int yi = this.width * y + x;

        for (int px = sx; px < length; px++)
            this.pixels[px + yi] = 4473924;
    }

    /**
     * Draws a vertical line at most 11 pixels long, from y down. Rows are limited to fewer than
     * clipHeight - y and start at -y when y is negative.
     */
    public final void drawTick(int x, int y) {
        if (x < 0 || x >= this.clipWidth)
            return;
        int sxLimit = clipHeight - y;
        int length = (sxLimit < 11) ? sxLimit : 11;
        int sx = y < 0 ? Math.abs(y) : 0;
        int yi = this.width * y + x;

        for (int py = sx; py < length; py++)
            this.pixels[yi + this.width * py] = 4473924;
    }

    /**
     * Outlines a 13-pixel-tall box with open corners. For example, drawBox(10, 20, 50) draws lines
     * over x 11..58 at rows 20 and 32, and ticks at columns 10 and 59 over rows 21..31.
     */
    public final void drawBox(int x, int y, int width) {
        width -= 2;
        ++x;
        this.drawHLine(x, y, width);
        this.drawHLine(x, y + 13 - 1, width);
        ++y;
        this.drawTick(x - 1, y);
        this.drawTick(x + width, y);
    }

    /**
     * Darkens a clipped rectangle by blending black into each pixel with the given factor; a
     * factor of 0 leaves the pixels unchanged.
     */
    public final void fillBlend(int x, int y, int width, int height, int blendFactor) {
        int sxLimit = clipWidth - x;
        int renderWidth = (sxLimit < width) ? sxLimit : width;

        int syLimit = clipHeight - y;
        int renderHeight = (syLimit < height) ? syLimit : height;

        int srcX = (x < 0) ? Math.abs(x) : 0;
        int srcY = (y < 0) ? Math.abs(y) : 0;

        for (int py = srcY, yi = this.width * y + x; py < renderHeight; py++) {
            int yii = yi + this.width * py;
            for (int px = srcX; px < renderWidth; px++)
                this.blendPixel(px + yii, 0, blendFactor);
        }
    }

    /**
     * Sets each channel to alpha*color/256 + old*(256-alpha)/256 using integer shifts. For
     * example, alpha 128 with colour 0 turns a channel of 200 into 100, and alpha 255 with colour
     * 255 turns 0 into 254.
     */
    private void blendPixel(int index, int color, int alpha) {
        // An alpha of 0 would leave the pixel unchanged, so the read and write are skipped.
        if(alpha==0)return;
        int c = this.pixels[index];
        int alphaColor = alpha * color >> 8;
        int invAlpha = 256 - alpha;
        int red = alphaColor + (((c >> 16) & 255) * invAlpha >> 8);
        int green = alphaColor + (((c >> 8) & 255) * invAlpha >> 8);
        int blue = alphaColor + ((c & 255) * invAlpha >> 8);
        this.pixels[index] = (red << 16) | (green << 8) | blue;
    }

    /**
     * Walks the column offset from radius down to 1. At each offset it blends the rows between the
     * previous half-height and sqrt(r² - offset²) at both cx+offset and cx-offset, above and below
     * cy, which gives the outline. With radius 5, for example, offset 4 covers rows 0..2 and
     * offset 3 covers row 3.
     */
    public final void drawCircle(int cx, int cy, int radius, int col, int alpha) {
        int r2 = radius * radius;
        int ySpan = 0;
        for (; radius > 0; radius--) {
            int dx = cx + radius;
            // Columns outside the clip width are tested once per offset; rows are tested inside
            // the loop.
            boolean drawRight = dx >= 0 && dx < this.clipWidth;
            int sdx = cx - radius;
            boolean drawLeft = sdx >= 0 && sdx < this.clipWidth;
            int nextSpan = (int)Math.sqrt(r2 - radius * radius);

            for (; ySpan < nextSpan; ySpan++) {
                int dy = cy + ySpan;
                if (dy >= 0)
                    if (dy < this.clipHeight) {
                        int yi = this.width * dy;
                        if (drawRight)
                            this.blendPixel(dx + yi, col, alpha);
                        if (drawLeft)
                            this.blendPixel(sdx + yi, col, alpha);
                    }
                dy = cy - ySpan;
                if (dy >= 0 && dy < this.clipHeight) {
                    int yi = this.width * dy;
                    if (drawLeft)
                        this.blendPixel(sdx + yi, col, alpha);
                    if (drawRight)
                        this.blendPixel(dx + yi, col, alpha);
                }

            }
            // Carries the half-height forward, so the next, smaller offset fills in only the rows
            // not yet drawn.
            ySpan = nextSpan;
        }

    }

    /**
     * Replaces each listed reserved character with the string from I.I_2.I(671) followed by the
     * character's lowercase hex code; for example, '/' gives that string followed by 2f. All other
     * characters are copied unchanged.
     */
    public static final String escape(String url) {
        char[] unsafe = {'!', '*', '\'', '(', ')', ';', ':', '@', '&', '=', '+', '$', ',', '/', '?', '%', '#',
                         '[', ']'};
        String encoded = "";

        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            boolean escaped = false;

            for (int j = 0; j < unsafe.length; j++) {
                if (c == unsafe[j]) {
                    encoded = new StringBuffer(String.valueOf(encoded)).append(I.I_2.I(671))
                            .append(Integer.toHexString(c)).toString();
                    escaped = true;
                    break;
                }
            }

            if (!escaped)
                encoded = new StringBuffer(String.valueOf(encoded)).append(c).toString();
        }

        return encoded;
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL.
     */
    public static final URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException mue) {
            return null;
        }
    }

    /**
     * Joins the base URL, with the suffix added by ensureSuffix, and the relative string by plain
     * concatenation; returns null if the result is malformed.
     */
    public static final URL resolveUrl(URL base, String url) {
        try {
            base = new URL(new StringBuffer(String.valueOf(ensureSuffix(base.toString()))).append(url).toString());
        } catch (MalformedURLException mue) {
            return null;
        }
        return base;
    }

    /**
     * Returns null on any IOException, including a malformed URL, and also when opening the
     * connection fails.
     */
    public static final URLConnection openConnection(String url) {
        try {
            return new URL(url).openConnection();
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Appends the string from I.I_2.I(70) only when the URL does not already end with it, so
     * calling this twice has the same effect as calling it once.
     */
    public static final String ensureSuffix(String url) {
        if (!url.endsWith(I.I_2.I(70))) {
            url = new StringBuffer(String.valueOf(url)).append(I.I_2.I(70)).toString();
        }
        return url;
    }

    /**
     * Reads in 512-byte chunks until end of stream and closes the input. It returns null on any
     * exception, which Bitmap.load turns into its empty image.
     */
    public static final byte[] readBytes(InputStream is) {
        try {
            int bufferSize = 512;

            byte[] buffer = new byte[bufferSize];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int bytesRead;
            while ((bytesRead = is.read(buffer, 0, bufferSize)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            is.close();
            outputStream.close();

            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Enables input if needed, and when compressed is set it inflates the stream before buffering
     * it. The stream is decoded with the charset named by I.I_2.I(72), or with the platform
     * default if that charset is unsupported. Returns null on IOException.
     */
    public static final BufferedReader openReader(URLConnection connection, boolean compressed) {
        try {
            if (!connection.getDoInput())
                connection.setDoInput(true);
            InputStream source = connection.getInputStream();
            if(compressed)source=new InflaterInputStream(source);
            source = new BufferedInputStream(source);
            InputStreamReader reader;
            try {
                reader = new InputStreamReader(source, I.I_2.I(72));
            } catch (UnsupportedEncodingException uee) {
                reader = new InputStreamReader(source);
            }
            return new BufferedReader(reader);
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Combines two bytes in big-endian order as unsigned values; for example, 0x01 and 0xF4 give
     * 500.
     */
    public static final int readUnsignedShort(byte hi, byte lo) {
        return ((hi&255)<<8)|(lo&255);
    }

}
