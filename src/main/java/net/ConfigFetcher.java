/*
 * Runs on a ResourceLoader's background thread to fetch a configuration listing and store it in
 * that loader. run builds a request URL from the key, an engine parameter and the escaped document
 * base, and reads a tab-separated header whose flags and window go to the owner through its static
 * setters. Each later line becomes a LabelSpec, and the finished array is published with
 * setEntries. ResourceLoader.open joins this thread before reading those fields, so it sees
 * whatever was written.
 */
package net;

import core.LabelSpec;
import core.PixelBuffer;
import core.RevolverEngine;
import text.StringTable;

import java.io.BufferedReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

final class ConfigFetcher implements Runnable {
    private ResourceLoader owner;
    private final URL url;
    private final String key;
    private final RevolverEngine engine;
    private final URL documentBase;

    ConfigFetcher(ResourceLoader owner, URL url, String key, RevolverEngine engine, URL documentBase) {
        this.owner = owner;
        this.url = url;
        this.key = key;
        this.engine = engine;
        this.documentBase = documentBase;
    }

    public final void run() {
        try {
            // Only hosts whose name ends with this table entry are queried; any other host returns
            // at once, leaving the owner's default flags, window and empty entry list.
            if (this.url.getHost().endsWith(StringTable.lookup(246))) {
                URLConnection openConnection = PixelBuffer.resolveUrl(this.url, new StringBuffer(StringTable.lookup(787)).append(this.key).append(StringTable.lookup(807)).append(this.engine.getParameter(StringTable.lookup(263))).append(StringTable.lookup(660)).append(PixelBuffer.escape(this.documentBase.toExternalForm())).toString()).openConnection();
                openConnection.setDoInput(true);
                openConnection.setDoOutput(false);
                BufferedReader openReader = PixelBuffer.openReader(openConnection, false);
                // The first line is a tab-separated header: fields 0-2 are flags, field 3 is not
                // read, and field 4 is the poller's window.
                String[] header = UpdatePoller.splitTabs(openReader.readLine());
                // Each flag is true only when its header field equals this table entry exactly;
                // any other text gives false.
                ResourceLoader.setPolling(this.owner, header[0].equals(StringTable.lookup(12)));
                ResourceLoader.setWithIndex(this.owner, header[1].equals(StringTable.lookup(12)));
                ResourceLoader.setWithSummary(this.owner, header[2].equals(StringTable.lookup(12)));
                ResourceLoader.setWindow(this.owner, Integer.parseInt(header[4]));
                Vector vector = new Vector();
                while (true) {
                    String readLine = openReader.readLine();
                    if (readLine != null) {
                        String[] columns = UpdatePoller.splitTabs(readLine);
                        // The LabelSpec takes column 3 before column 2, then column 4; a row with
                        // fewer than five fields throws, which ends the fetch.
                        vector.addElement(new LabelSpec(Float.valueOf(columns[0]).floatValue(), Float.valueOf(columns[1]).floatValue(), columns[3], columns[2], columns[4]));
                    } else {
                        int size = vector.size();
                        // The array is published only after the whole stream is read, so a failure
                        // part way leaves the header values set but the owner's entries unchanged.
                        ResourceLoader.setEntries(this.owner, new LabelSpec[size]);
                        for (int i = 0; i < size; i++) {
                            ResourceLoader.getEntries(this.owner)[i] = (LabelSpec) vector.elementAt(i);
                        }
                        openReader.close();
                        return;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, ends the fetcher thread; open() still returns after its
            // join, using the fields as they stand.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions leave run() unchanged.
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        // The cast is unchecked, so the throwable itself propagates; the RuntimeException return
        // type only lets callers write throw.
        throw (X) thrown;
    }
}
