/*
 * Checks that Bitmap.load reads its small header-and-pixels files, that any failed load returns
 * one shared empty Bitmap, and that an ImageSprite tints its bitmap and blends it onto a Texture
 * by each pixel's alpha. Each input file is written byte by byte into a folder that the rule
 * removes after every test.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import image.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import sprite.ImageSprite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class BitmapTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each int keeps only its low byte, so 0xab is stored as the byte 0xab. The bytes go to a
     * fresh file and come back as a file URL, the form that Bitmap.load and ImageSprite take.
     */
    private URL file(int... bytes) throws IOException {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            data[i] = (byte) bytes[i];
        File file = folder.newFile();
        Files.write(file.toPath(), data);
        return file.toURI().toURL();
    }

    @Test
    public void loadReadsBothPixelFormats() throws IOException {
        // The first byte gives the bytes per pixel, and the next four give the width and then the
        // height as two bytes each, high byte first: 3, 0, 2, 0, 1 is two by one with no alpha.
        Bitmap rgb = Bitmap.load(file(3, 0, 2, 0, 1, 0x12, 0x34, 0x56, 0xab, 0xcd, 0xef));
        assertEquals(2, rgb.width);
        assertEquals(1, rgb.height);
        assertEquals(0x00123456, rgb.pixelAt(0));
        assertEquals(0x00abcdef, rgb.pixelAt(1));
        // With four bytes per pixel the alpha byte comes first and is kept as the top byte of the
        // pixel.
        Bitmap argb = Bitmap.load(file(4, 0, 1, 0, 1, 0x80, 0x12, 0x34, 0x56));
        assertEquals(0x80123456, argb.pixelAt(0));
    }

    @Test
    public void everyFailedLoadSharesTheEmptyImage() throws IOException {
        Bitmap missing = Bitmap.load(new File(folder.getRoot(), "none").toURI().toURL());
        assertEquals(0, missing.width);
        assertEquals(0, missing.height);
        // Nine by nine at four bytes a pixel needs 324 pixel bytes but gets one, so this load
        // fails too and gives back the very same empty instance.
        assertSame(missing, Bitmap.load(file(4, 0, 9, 0, 9, 1)));
    }

    @Test
    public void spriteBlendsItsTintedBitmapCentredOnTheTexture() throws IOException {
        BufferedImage grey = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 25; i++)
            grey.setRGB(i % 5, i / 5, 0x646464);
        File png = folder.newFile("grey.png");
        ImageIO.write(grey, "png", png);
        // Every texel of the five by five texture starts at grey 100 in each channel.
        Texture texture = new Texture(new ImageLoader(TestEngine.make(300), png.toURI().toURL()));

        // 3 by 3: half-opaque white at the top left, opaque white in the middle, clear elsewhere.
        int[] sprite = {4, 0, 3, 0, 3};
        int[] bytes = new int[5 + 36];
        System.arraycopy(sprite, 0, bytes, 0, 5);
        // Each pixel's three colour bytes follow its alpha byte, so every pixel starts white and
        // clear.
        for (int i = 5; i < bytes.length; i += 4)
            bytes[i + 1] = bytes[i + 2] = bytes[i + 3] = 255;
        bytes[5] = 128;
        bytes[5 + 16] = 255;
        // Centred at the middle, the sprite's middle pixel lands on texel 12, at (2, 2), and its
        // top left pixel on texel 6, at (1, 1).
        new ImageSprite(file(bytes), 0xff8000, texture).draw(0.5f, 0.5f);

        assertEquals(253, Texture.getRed(texture)[12] & 255);
        assertEquals(126, Texture.getGreen(texture)[12] & 255);
        assertEquals(0, Texture.getBlue(texture)[12] & 255);
        // Half opacity lands roughly halfway between the grey 100 and the tinted 253. Texel 11
        // lies under a clear pixel and keeps its grey.
        assertEquals(177, Texture.getRed(texture)[6] & 255);
        assertEquals(100, Texture.getRed(texture)[11] & 255);
    }
}
