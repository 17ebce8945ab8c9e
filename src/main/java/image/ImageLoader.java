/*
 * Loads an image from a URL through an applet, blocks on a MediaTracker until loading ends, then
 * records the width, height and a pixel array. The pixels come from a PixelExtractor when that
 * path works, and from Texture.pixelsOf otherwise.
 */
package image;

import core.Texture;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

public final class ImageLoader {
    public final int width;
    public final int height;
    public final int[] pixels;

    public ImageLoader(Applet component, URL url) {
        MediaTracker mediaTracker = new MediaTracker(component);
        Image image = component.getImage(url);
        mediaTracker.addImage(image, 0);
        try {
            mediaTracker.waitForAll();
        } catch (InterruptedException unused) {
        }
        this.width = image.getWidth(null);
        this.height = image.getHeight(null);
        int[] data;
        try {
            // If the class named by this table entry cannot be loaded, or extraction throws, the
            // catch below supplies the pixels instead.
            Class.forName(text.StringTable.lookup(716));
            PixelExtractor extractor = new PixelExtractor(image);
            image.flush();
            // The flushed image is kept, so a failure here still hands the fallback the image.
            data = extractor.extract();
        } catch (Throwable unused2) {
            data = Texture.pixelsOf(image);
        }
        this.pixels = data;
    }
}
