package core;

/**
 * One byte a pixel, row by row; PixelBuffer.drawIndexed reads each byte as an opacity.
 */
public final class IndexedBitmap {
    public final int     width;
    public final int     height;
    private final byte[] pixels;

    public IndexedBitmap(int width, int height, byte[] pixels) {
        this.width = width;
        this.height = height;
        // The array is kept as given, not copied, and is read as width * height bytes row by row.
        this.pixels = pixels;
    }

    static final byte[] getPixels(IndexedBitmap bitmap) {
        return bitmap.pixels;
    }
}
