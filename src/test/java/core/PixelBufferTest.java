/*
 * Draws into small PixelBuffers and checks the pixels, written as hex row by row, so that clipping
 * at each edge and the blend arithmetic can be read off one string.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public final class PixelBufferTest {
    private final RevolverEngine engine = TestEngine.make(300);

    private static String rows(PixelBuffer buffer, int width) {
        // Each row opens with a bar and each pixel is its hex value without leading zeros, so a 4
        // by 3 buffer reads as three bar-led groups of four.
        StringBuilder text = new StringBuilder();
        int[] pixels = PixelBuffer.getPixels(buffer);
        for (int i = 0; i < pixels.length; i++)
            text.append(i % width == 0 ? "|" : " ").append(Integer.toHexString(pixels[i]));
        return text.toString();
    }

    @Test
    public void drawIndexedIsClippedOnEverySide() {
        PixelBuffer buffer = new PixelBuffer(engine, 4, 3);
        byte[] mask = new byte[9];
        Arrays.fill(mask, (byte) 255);
        // At (-1, -1) only the lower right two by two of the mask falls inside the buffer. At (3,
        // 2) only the mask's top left pixel does, landing on the buffer's last pixel.
        buffer.drawIndexed(-1, -1, new IndexedBitmap(3, 3, mask));
        buffer.drawIndexed(3, 2, new IndexedBitmap(3, 3, mask));
        assertEquals("|fefefe fefefe 0 0|fefefe fefefe 0 0|0 0 0 fefefe", rows(buffer, 4));
    }

    @Test
    public void fillBlendIsClipped() {
        PixelBuffer buffer = new PixelBuffer(engine, 4, 3);
        Arrays.fill(PixelBuffer.getPixels(buffer), 0xffffff);
        // The rectangle from (2, -1), five wide and two high, keeps only columns 2 and 3 of row 0.
        // Blending white there at 128 leaves 0x7f in each channel.
        buffer.fillBlend(2, -1, 5, 2, 128);
        assertEquals("|ffffff ffffff 7f7f7f 7f7f7f|ffffff ffffff ffffff ffffff|ffffff ffffff ffffff ffffff",
                     rows(buffer, 4));
    }

    @Test
    public void blendingOverACopiedBitmapLeavesOutItsAlphaByte() throws IOException {
        File file = File.createTempFile("argb", null);
        file.deleteOnExit();
        // The header 4, 0, 1, 0, 1 gives one pixel, alpha first: 0xff over 0x123456.
        Files.write(file.toPath(), new byte[] {4, 0, 1, 0, 1, (byte) 0xff, 0x12, 0x34, 0x56});
        PixelBuffer buffer = new PixelBuffer(engine, 1, 1);
        buffer.drawImage(0, 0, Bitmap.load(file.toURI().toURL()));
        buffer.fillBlend(0, 0, 1, 1, 128);
        // Each channel is halved, 0x12 to 0x09, 0x34 to 0x1a and 0x56 to 0x2b, and the top byte is
        // 0 rather than the 0xff alpha.
        assertEquals("|91a2b", rows(buffer, 1));
    }

    @Test
    public void drawCircleKeepsTheRingInsideTheBuffer() {
        PixelBuffer buffer = new PixelBuffer(engine, 10, 10);
        // The ring round (1, 8) runs off the left and bottom edges; what is left of its right
        // side is drawn, and nothing wraps onto another row.
        buffer.drawCircle(1, 8, 5, 255, 255);
        int[] pixels = PixelBuffer.getPixels(buffer);
        StringBuilder drawn = new StringBuilder();
        // Lists the column and row of each pixel left non-zero, in index order.
        for (int i = 0; i < pixels.length; i++)
            if (pixels[i] != 0)
                drawn.append(' ').append(i % 10).append(',').append(i / 10);
        assertEquals(" 4,5 5,6 5,7 5,8 5,9", drawn.toString());
    }
}
