package core;

/**
 * The red, green and blue bytes of an ARGB pixel; the alpha byte is dropped.
 */
final class ColorRgb {
    final byte red;
    final byte green;
    final byte blue;

    ColorRgb(int argb) {
        // Each cast keeps only the low byte of the shift, so 0x80123456 gives red 0x12. The bytes
        // are signed, and readers mask them with 255.
        red = (byte) (argb >> 16);
        green = (byte) (argb >> 8);
        blue = (byte) argb;
    }
}
