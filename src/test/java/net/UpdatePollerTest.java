/*
 * Tests UpdatePoller's tab splitting and its retry after a reply it cannot parse. A local HTTP
 * server logs each request URI and answers every one with the same deflated body. The test waits
 * for the poller to sleep, wakes it, and compares the first two requests.
 */
package net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import core.LabelSpec;
import core.RevolverEngine;
import core.TestEngine;
import sprite.Sprite;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public final class UpdatePollerTest {

    @Test
    public void splitTabsKeepsEmptyFields() {
        // Unlike String.split, trailing empty fields are kept, and an empty line gives one empty
        // field.
        assertArrayEquals(new String[] {"a", "", "b"}, UpdatePoller.splitTabs("a\t\tb"));
        assertArrayEquals(new String[] {"x", ""}, UpdatePoller.splitTabs("x\t"));
        assertArrayEquals(new String[] {""}, UpdatePoller.splitTabs(""));
    }

    @Test
    public void aPollThatFailsToParseIsAskedAgainFromTheSameVersion() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back below when the poll URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // A new version, then an index line that is not a number; a first poll reads it inflated.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (OutputStream out = new DeflaterOutputStream(body)) {
                out.write("7\nnone\n".getBytes(StandardCharsets.US_ASCII));
            }
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        RevolverEngine engine = TestEngine.make(300);
        // The engine's private running flag is set by reflection before the poller starts and
        // cleared in the finally block.
        Field running = RevolverEngine.class.getDeclaredField("running");
        running.setAccessible(true);
        running.set(engine, true);
        // The surface draws nothing.
        Sprite surface = new Sprite(0, null) {
            public void draw(float u, float v) {
            }
        };
        UpdatePoller poller = new UpdatePoller(engine,
            new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/poll"), surface,
            new LabelSpec[0], true, true, false, 500);
        try {
            poller.start();
            long deadline = System.currentTimeMillis() + 10000;
            // Waits until the first request has come in and the poller thread sits in a timed
            // wait; one ten-second deadline bounds both waiting loops.
            while ((asked.size() < 1 || poller.getState() != Thread.State.TIMED_WAITING)
                   && System.currentTimeMillis() < deadline)
                Thread.sleep(10);
            // Cuts the wait between polls short.
            poller.interrupt();
            while (asked.size() < 2 && System.currentTimeMillis() < deadline)
                Thread.sleep(10);
            // Two identical URIs show that the version 7 in the unparsed reply was not taken up
            // for the second poll.
            assertEquals(2, asked.size());
            assertEquals(asked.get(0), asked.get(1));
        } finally {
            // Clears the flag, wakes the poller and stops the server at once, whether or not the
            // assertions passed.
            running.set(engine, false);
            poller.interrupt();
            server.stop(0);
        }
    }
}
