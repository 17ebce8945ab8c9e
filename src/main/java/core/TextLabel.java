/*
 * Renderer that draws a string using a GlyphFont's bitmaps. The constructor keeps only the
 * characters the font has and adds each glyph's width plus 2 pixels of spacing to the label width.
 * render draws left to right starting at x, or right to left ending at x, over a blended backdrop
 * once showBackdrop has been called. fadeBackdrop sets that backdrop's alpha.
 */
package core;

final class TextLabel implements Renderer {

    private GlyphFont font;

    private final int width;

    private final IndexedBitmap[] glyphs;

    private int alpha;
    
    private boolean shown;

    private TextLabel(GlyphFont font, String s, byte dummy) {
        this.font = font;
        alpha = 255;
        shown = false;
        char chars[];
        int length;
        // found is sized for every character and then trimmed to count; for "AB?" with no glyph
        // for '?', count is 2.
        IndexedBitmap found[] = new IndexedBitmap[length = (chars = s.toCharArray()).length];
        int count = 0;
        int total = 0;
        for (int j = 0; j < length; j++) {
            if (!font.hasGlyph(chars[j]))
                continue;
            IndexedBitmap glyph = GlyphFont.getGlyphs(font)[chars[j]];
            found[count] = glyph;
            // Glyph widths 5 and 6 give a width of 15, since each glyph adds 2 pixels.
            total += glyph.width + 2;
            count++;
        }

        width = total;
        glyphs = new IndexedBitmap[count];
        System.arraycopy(found, 0, glyphs, 0, count);
    }

    public final void showBackdrop() {
        shown = true;
    }

    public final void fadeBackdrop() {
        // Sets the backdrop alpha to 130; it only shows once showBackdrop has set shown.
        alpha = 130;
    }

    public final void render(PixelBuffer pixelbuffer, int x, int y, boolean forward) {
        int count = glyphs.length;
        if (forward) {
            if (shown)
                pixelbuffer.fillBlend(x, y, width, font.height, alpha);
            // The first glyph is drawn 1 pixel right of x.
            x++;
            for (int l = 0; l < count; l++) {
                IndexedBitmap indexedbitmap = glyphs[l];
                pixelbuffer.drawIndexed(x, y, indexedbitmap);
                x += indexedbitmap.width + 2;
            }

            return;
        }
        // Drawing backward, the backdrop spans x − width up to x, and glyphs are placed from the
        // right edge leftward.
        if (shown)
            pixelbuffer.fillBlend(x - width, y, width, font.height, alpha);
        x--;
        for (int l = count - 1; l >= 0; l--) {
            IndexedBitmap indexedbitmap = glyphs[l];
            x -= indexedbitmap.width;
            pixelbuffer.drawIndexed(x, y, indexedbitmap);
            x -= 2;
        }

    }

    /**
     * The pixel width, which callers use to centre the label.
     */
    public final int getWidth() {
        return width;
    }

    TextLabel(GlyphFont font, String s) {
        this(font, s, ((byte) (0)));
    }
}
