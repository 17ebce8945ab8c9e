package image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Copies a loaded image into a BufferedImage at once, so the image may be flushed before its
 * pixels are read.
 */
final class PixelExtractor {
    private final BufferedImage copy;

    PixelExtractor(Image image) {
        // The image must already be loaded: getWidth(null) answers -1 while the size is unknown,
        // and BufferedImage rejects that.
        copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
    }

    final int[] extract() {
        int w = copy.getWidth();
        // One ARGB int per pixel, row by row, with a scan width of w.
        return copy.getRGB(0, 0, w, copy.getHeight(), null, 0, w);
    }
}
