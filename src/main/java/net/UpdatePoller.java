/*
 * Keeps a set of star labels current by polling a server, and draws them each frame. The
 * constructor builds the first labels from the fetched entries, marks each entry's point on the
 * sprite surface, and combines the server flags with engine parameters. The daemon thread starts
 * only when polling is on. Each round requests the changes since the last version, merges new
 * labels with the old ones by position, trims the set to the window, sorts it by index, then swaps
 * in the array and rebuilds the text overlay. render reads only the volatile items and overlay
 * references.
 */
package net;

import core.PixelBuffer;
import core.GlyphFont;
import core.LabelSpec;
import core.Renderer;
import core.RevolverEngine;
import core.StarLabel;
import math.Vec3;
import sprite.Sprite;
import text.StringTable;

import java.io.BufferedReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class UpdatePoller extends Thread {
    private final int window;
    private final String baseUrl;
    private final RevolverEngine engine;
    private final Sprite surface;
    private int version = 0;
    private volatile StarLabel[] items;
    private volatile Renderer overlay = GlyphFont.EMPTY;
    private final boolean withIndex;
    private final boolean withSummary;
    private final boolean smooth;
    private final boolean polling;
    private int pollDelay = 30000;

    UpdatePoller(RevolverEngine engine, URL url, Sprite surface, LabelSpec[] entries, boolean polling, boolean withIndex, boolean withSummary, int window) {
        this.engine = engine;
        this.baseUrl = url.toExternalForm();
        // The delay is taken from a parameter only when ownSite is set; otherwise it stays at
        // 30000 ms.
        if (this.engine.ownSite) {
            // The delay parameter counts in units of 10 s; anything under 10 s falls back to the default.
            try {
                // A value of 2.5 gives 25000 ms; a missing or unparsable value leaves 30000.
                this.pollDelay = (int) (10000.0f * Float.valueOf(engine.getParameter(StringTable.lookup(549))).floatValue());
            } catch (Exception unused) {
            }
            // Example: 0.5 gives 5000, which is below 10000, so the delay becomes 30000.
            this.pollDelay = this.pollDelay < 10000 ? 30000 : this.pollDelay;
        }
        this.surface = surface;
        this.smooth = engine.getBooleanParameter(StringTable.lookup(551), false);
        this.items = StarLabel.createAll(engine, entries, this.smooth);
        for (int i = 0; i < entries.length; i++) {
            surface.draw(entries[i].longitude, entries[i].latitude);
        }
        this.polling = polling;
        this.window = window;
        // Index text needs both the server flag and its parameter, which defaults to true; summary
        // text needs both as well, but its parameter defaults to false.
        this.withIndex = withIndex && engine.getBooleanParameter(StringTable.lookup(557), true);
        this.withSummary = withSummary && engine.getBooleanParameter(StringTable.lookup(565), false);
        setPriority(Thread.MIN_PRIORITY);
        setDaemon(true);
    }

    public final void start() {
        // Without polling the thread never runs, so the labels stay as the constructor built them
        // and the overlay stays empty.
        if (this.polling) {
            super.start();
        }
    }

    public final void run() {
        while (this.engine.isRunning()) {
            if (this.polling) {
                // Version 0 marks the first request, which selects a different table entry in the
                // query and is passed to openReader as its flag.
                boolean first = this.version == 0;
                URLConnection connection = PixelBuffer.openConnection(new StringBuffer(String.valueOf(this.baseUrl)).append(StringTable.lookup(4)).append(first ? StringTable.lookup(12) : StringTable.lookup(14)).append(StringTable.lookup(16)).append(this.version).toString());
                // A null connection skips this round, and the loop goes straight to the sleep.
                if (connection != null) {
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    BufferedReader reader = PixelBuffer.openReader(connection, first);
                    try {
                        // The body begins with the new version and an index line; the index line
                        // is read even when unused, so the label lines follow in place.
                        int newVersion = Integer.parseInt(reader.readLine());
                        String indexLine = reader.readLine();
                        String text = "";
                        if (this.withIndex) {
                            text = new StringBuffer(String.valueOf(text)).append(Integer.parseInt(indexLine)).append(StringTable.lookup(21)).toString();
                        }
                        // Labels are keyed by position, so a new label replaces the one at the same spot.
                        Hashtable hashtable = new Hashtable();
                        // Keys join the x, y and z text with a separator, so a label replaces an
                        // older one only when all three floats print identically.
                        for (int i = 0; i < this.items.length; i++) {
                            Vec3 position = this.items[i].position;
                            hashtable.put(new StringBuffer(String.valueOf(position.x)).append(StringTable.lookup(29)).append(position.y).append(StringTable.lookup(29)).append(position.z).toString(), this.items[i]);
                        }
                        int batch = 0;
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String[] columns = splitTabs(line);
                            // Two-field lines only mark a point on the surface; six-field lines
                            // also create a label whose index is column 2; lines of any other
                            // length are skipped.
                            if (columns.length != 2 && columns.length != 6) {
                                continue;
                            }
                            float x = Float.valueOf(columns[0]).floatValue();
                            float y = Float.valueOf(columns[1]).floatValue();
                            this.surface.draw(x, y);
                            if (columns.length == 6) {
                                StarLabel starLabel = new StarLabel(this.engine, x, y, columns[3], columns[4], columns[5], this.smooth, Integer.parseInt(columns[2]));
                                Vec3 labelPosition = starLabel.position;
                                hashtable.put(new StringBuffer(String.valueOf(labelPosition.x)).append(StringTable.lookup(29)).append(labelPosition.y).append(StringTable.lookup(29)).append(labelPosition.z).toString(), starLabel);
                            }
                            // Yield briefly every few lines.
                            if (batch == 5) {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException unused) {
                                }
                                batch = 0;
                            }
                            batch++;
                        }
                        // Keep the labels whose index lies within the window behind the current version, sorted by index.
                        Vector vector = new Vector();
                        Enumeration elements = hashtable.elements();
                        while (elements.hasMoreElements()) {
                            StarLabel starLabel = (StarLabel) elements.nextElement();
                            // With a window of 500 and a new version of 1200, only labels with an
                            // index above 700 are kept; labels carried over from earlier rounds
                            // are tested too, so old ones drop out.
                            if (starLabel.index > newVersion - this.window) {
                                vector.addElement(starLabel);
                            }
                        }
                        int size = vector.size();
                        StarLabel[] labels = new StarLabel[size];
                        for (int i = 0; i < size; i++) {
                            labels[i] = (StarLabel) vector.elementAt(i);
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException unused2) {
                        }
                        // An exchange sort in place: after pass i, slot i holds the smallest
                        // remaining index, which gives ascending order at a cost quadratic in the
                        // label count.
                        for (int i = 0; i < size; i++) {
                            for (int j = i + 1; j < size; j++) {
                                if (labels[i].index > labels[j].index) {
                                    StarLabel swap = labels[i];
                                    labels[i] = labels[j];
                                    labels[j] = swap;
                                }
                            }
                        }
                        // The whole array is replaced at once, so render() sees either the old set
                        // or the new set; the version moves only with the labels it came with.
                        this.items = labels;
                        this.version = newVersion;
                        // The summary follows any index text and is joined by a separator only
                        // when index text exists; one more table entry is appended unless the
                        // count is exactly 1.
                        if (this.withSummary) {
                            if (text.length() > 0) {
                                text = new StringBuffer(String.valueOf(text)).append(StringTable.lookup(31)).toString();
                            }
                            text = new StringBuffer(String.valueOf(text)).append(this.items.length).append(StringTable.lookup(35)).toString();
                            if (this.items.length != 1) {
                                text = new StringBuffer(String.valueOf(text)).append(StringTable.lookup(47)).toString();
                            }
                        }
                        this.overlay = this.engine.font.createLabel(text);
                    } catch (Exception unused3) {
                    }
                    // The reader is closed whether or not the round succeeded; a failure before
                    // the array swap keeps the previous items and version, so the next request
                    // asks again from that version.
                    try {
                        reader.close();
                    } catch (Exception unused4) {
                    }
                }
            }
            try {
                // Every round, successful or not, waits pollDelay ms; the loop ends when isRunning
                // returns false, which is checked after the sleep.
                Thread.sleep(this.pollDelay);
            } catch (InterruptedException unused5) {
            }
        }
    }

    // Splits a line at tab characters, keeping empty fields.
    public static final String[] splitTabs(String line) {
        Vector vector = new Vector();
        String field = "";
        for (int i = 0; i < line.length(); i++) {
            char charAt = line.charAt(i);
            if (charAt != '\t') {
                field = new StringBuffer(String.valueOf(field)).append(charAt).toString();
            } else {
                vector.addElement(field);
                field = "";
            }
        }
        // Adding the last field after the loop means n tabs always give n + 1 fields: "a\t\tb"
        // gives a, an empty field and b, and an empty line gives one empty field.
        vector.addElement(field);
        int size = vector.size();
        String[] strArr = new String[size];
        for (int i = 0; i < size; i++) {
            strArr[i] = (String) vector.elementAt(i);
        }
        return strArr;
    }

    public final void render(PixelBuffer pixelBuffer) {
        // Any exception while drawing abandons the remaining labels and the overlay for this
        // frame.
        try {
            int length = this.items.length;
            for (int i = 0; i < length; i++) {
                this.items[i].draw(pixelBuffer, this.engine);
            }
            // The overlay stays at the EMPTY marker until a polling round completes, so nothing
            // more is drawn before then.
            if (this.overlay != GlyphFont.EMPTY) {
                // The overlay is drawn right-aligned 5 pixels from the right edge, at the height
                // given by the wave effect.
                int top = this.engine.wave.render(pixelBuffer);
                this.overlay.render(pixelBuffer, this.engine.width - 5, top, false);
            }
        } catch (Exception unused) {
        }
    }
}
