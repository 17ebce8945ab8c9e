/*
 * Loads a bitmap font from a bundled resource into a 128-slot glyph table indexed by character
 * code, and turns strings into TextLabel renderers. The constructor reads the whole resource: one
 * height byte, then repeated entries, each stored at its index. TextLabel checks characters with
 * hasGlyph and reads the table through the package-level getGlyphs accessor. Null or empty strings
 * get the shared EMPTY renderer.
 */
package core;

import Strings.StringTable;

import java.io.IOException;
import java.net.URL;

public final class GlyphFont {

    private final IndexedBitmap glyphs[] = new IndexedBitmap[128];
    public final int             height;
    public static final Renderer                EMPTY = new NullRenderer();

    public GlyphFont(RevolverEngine app) {
        URL url = app.getClass().getResource(StringTable.get(702));
        byte id[] = null;
        try {
            id = PixelBuffer.readBytes(url.openStream());
        } catch (IOException ex) {
        }
        int i = 0;
        height = id[i];
        i++;
        // each entry: glyph index, glyph width, then width * height pixel bytes
        do {
            byte index = id[i];
            i++;
            byte width = id[i];
            i++;
            int size;
            byte idata[] = new byte[size = height * width];
            for (int k = 0; k < size; k++) {
                idata[k] = id[i];
                i++;
            }

            glyphs[index] = new IndexedBitmap(width, height, idata);
        } while (i < id.length);

    }

    public final Renderer createLabel(String s) {
        if (s != null && s.length() > 0)
            return new TextLabel(this, s);
        else
            return EMPTY;
    }

    public final boolean hasGlyph(char c) {
        // The cast keeps the character's low byte, and only low bytes 1..127 pass the positive
        // test, which matches the 128-slot table; 'A' (65) passes, while 200 casts to −56 and
        // fails.
        byte b;
        return (b = (byte) c) > 0 && glyphs[b] != null;
    }

    static final IndexedBitmap[] getGlyphs(GlyphFont font) {
        return font.glyphs;
    }
}
