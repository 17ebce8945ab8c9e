/*
 * Shares one loader per key, so the configuration is fetched once per key. getInstance caches
 * loaders in a static table, and the constructor starts a ConfigFetcher thread that fills in the
 * flags, the window and the entries. open blocks on that thread, then passes the results and the
 * key-derived base URL to a new UpdatePoller. When the fetch sets nothing, the defaults are used:
 * no polling, index or summary, a window of 500 and no entries.
 */
package net;

import core.LabelSpec;
import core.PixelBuffer;
import core.RevolverEngine;
import sprite.Sprite;
import text.StringTable;

import java.net.URL;
import java.util.Hashtable;

public final class ResourceLoader {
    private final URL baseUrl;
    private LabelSpec[] entries = new LabelSpec[0];
    private boolean polling = false;
    private boolean withIndex = false;
    private boolean withSummary = false;
    private int window = 500;
    private final Thread fetcher;
    private static final Hashtable instances = new Hashtable(1);

    // One shared loader per key.
    public static final ResourceLoader getInstance(RevolverEngine engine) {
        // A missing key parameter falls back to a fixed table entry, so all engines without the
        // parameter share one loader.
        String key = engine.getParameter(StringTable.lookup(628));
        if (key == null) {
            key = StringTable.lookup(745);
        }
        ResourceLoader resourceLoader = (ResourceLoader) instances.get(key);
        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader(key, engine.getCodeBaseUrl(), engine);
            instances.put(key, resourceLoader);
        }
        return resourceLoader;
    }

    private ResourceLoader(String key, URL codeBaseUrl, RevolverEngine engine) {
        URL documentBase = engine.getDocumentBase();
        // The poller's base URL is the code base resolved against a table entry followed by the
        // key.
        this.baseUrl = PixelBuffer.resolveUrl(codeBaseUrl, new StringBuffer(StringTable.lookup(771)).append(key).toString());

        Thread thread = new Thread(new ConfigFetcher(this, codeBaseUrl, key, engine, documentBase));
        this.fetcher = thread;
        thread.start();
    }

    public final UpdatePoller open(RevolverEngine engine, Sprite surface) {
        try {
            // Joining makes the fetcher's writes visible here; an interrupt skips the wait, and
            // the fields are used as they are at that moment, possibly still defaults.
            this.fetcher.join();
        } catch (InterruptedException unused) {
        }
        return new UpdatePoller(engine, this.baseUrl, surface, this.entries, this.polling, this.withIndex, this.withSummary, this.window);
    }
    
    static final void setPolling(ResourceLoader owner, boolean value) { owner.polling = value; }
    static final void setWithIndex(ResourceLoader owner, boolean value) { owner.withIndex = value; }
    static final void setWithSummary(ResourceLoader owner, boolean value) { owner.withSummary = value; }
    static final void setWindow(ResourceLoader owner, int value) { owner.window = value; }
    static final void setEntries(ResourceLoader owner, LabelSpec[] value) { owner.entries = value; }
    static final LabelSpec[] getEntries(ResourceLoader owner) { return owner.entries; }
}
