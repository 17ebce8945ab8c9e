/*
 * Builds a RevolverEngine whose AppletStub uses a localhost URL as both code base and document
 * base, answers null for every parameter, and loads images through the AWT toolkit. It then sets
 * the view size and makes the Scene without running init().
 */
package core;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Toolkit;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An engine joined as init() joins it, behind a stub that answers no parameters; init() itself
 * stops on the hidden string table.
 */
public final class TestEngine {

    public static RevolverEngine make(int size) {
        RevolverEngine engine = new RevolverEngine();
        engine.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return getCodeBase();
            }

            public URL getCodeBase() {
                try {
                    // This literal is well formed, so the catch is not reached.
                    return new URL("http://localhost/");
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }

            public String getParameter(String name) {
                return null;
            }

            public AppletContext getAppletContext() {
                // Only getImage is asked for, by ImageLoader.
                return (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
                    new Class[] {AppletContext.class},
                    (proxy, method, args) -> Toolkit.getDefaultToolkit().getImage((URL) args[0]));
            }

            public void appletResize(int width, int height) {
            }
        });
        engine.width = size;
        engine.height = size;
        engine.scene = new Scene(engine);
        return engine;
    }
}
