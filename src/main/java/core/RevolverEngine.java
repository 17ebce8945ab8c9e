/*
 * Renders a textured sphere into an off-screen pixel buffer on a dedicated thread and shows it as
 * an applet. init reads applet parameters to size the square view, loads the texture, font, wave
 * effect and scene, and places image-panel buttons whose HoldButtons zoom, tilt and drive a pan
 * controller. start launches the poller and the render thread. Each frame, run ray-casts a quarter
 * grid, mirrors every result into four quadrants, passes the frame to the poller and draws the
 * Image that setImage assigned. stop clears running, waits for the thread and empties the parent
 * container.
 */
package core;

import Strings.StringTable;
import image.ImageLoader;
import math.TrigTables;
import net.ResourceLoader;
import net.UpdatePoller;
import sprite.ImageSprite;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public final class RevolverEngine extends Applet implements Runnable {

    /**
     * Created along with the applet and started by the first start(); the thread executes this
     * applet's run().
     */
    private final Thread              thread          = new Thread(this);
    public final Clock                clock           = new Clock();
    public final Sphere               sphere;
    private UpdatePoller              poller;
    public Scene                 scene;
    public GlyphFont             font;
    public WaveEffect            wave;
    private HoldButton                zoomControls;
    private HoldButton                tiltControls;
    private HoldButton                spinControls;
    private Texture                   texture;
    private PixelBuffer               frame;
    public int                        width;
    public int                        height;
    private Image                     image;
    /**
     * Volatile so that the render loop sees the false written by stop() from another thread, and
     * leaves its loop.
     */
    private volatile boolean          running;
    /**
     * True only when the document host ends with a table suffix and a parameter equals a table
     * value; when true, the extra show-document button is left out.
     */
    public boolean                    ownSite;

    public RevolverEngine() {
        new DragHandler(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        sphere = new Sphere();
        running = false;
    }

    /**
     * Keeps only the code base's protocol and host, so any port and path are dropped; texture,
     * marker and icon URLs are resolved against it. Returns null if that URL cannot be formed.
     */
    public final URL getCodeBaseUrl() {
        try {
            return new URL(getCodeBase().getProtocol(), getCodeBase().getHost(), "");
        } catch (MalformedURLException malformedurlexception) {
            return null;
        }
    }

    /**
     * Must finish before start(), which starts the poller created at the end of init. run() also
     * reads the texture, the scene and the three HoldButtons set up here.
     */
    public final void init() {
        ownSite = getDocumentBase().getHost().endsWith(StringTable.get(246))
            && (getParameter(StringTable.get(263)) != null)
            && getParameter(StringTable.get(263)).equals(StringTable.get(12));

        ResourceLoader resourceLoader = ResourceLoader.getInstance(this);
        // The accepted size range reaches 700 on hosts with the table suffix and 350 on all
        // others.
        int maxSize = getDocumentBase().getHost().endsWith(StringTable.get(246)) ? 700
                                                     : 350;
        int size = 300;
        // Size defaults to 300, and a parameter value is kept only inside 180..maxSize. For
        // example, 500 on another host exceeds 350 and leaves 300; a missing or non-numeric value
        // also leaves 300.
        try {
            int requested = Integer.parseInt(getParameter(StringTable.get(266)));
            if (requested >= 180 && requested <= maxSize)
                size = requested;
        } catch (Exception ex) {
        }
        height = size;
        width = size;
        setSize(width, height);

        String textureName = getParameter(StringTable.get(271));
        if (textureName == null)
            textureName = StringTable.get(14);
        textureName = (width > 500 ? StringTable.get(273) : StringTable.get(279))
            + textureName;

        // The texture URL is a table prefix, then the size-prefixed name, then a table suffix,
        // resolved against the code base URL.
        texture = new Texture(new ImageLoader(this,
                                              PixelBuffer.resolveUrl(
                                                  getCodeBaseUrl(),
                                                  StringTable.get(285) + textureName
                                                      + StringTable.get(298))));

        setBackground(Color.white);
        font = new GlyphFont(this);
        wave = new WaveEffect(this);

        // Default marker colour, replaced by the parameter parsed as hexadecimal; a missing or
        // invalid value keeps the default.
        int markerColor = 16747008;
        try {
            markerColor = Integer.parseInt(getParameter(StringTable.get(303)), 16);
        } catch (Exception ex2) {
        }
        scene = new Scene(this);

        // With no layout manager, nothing rearranges the panels added below.
        setLayout(null);
        // This stepper calls scene.zoomBy, so the two panels at x 5 (rows height−40 and height−21)
        // zoom while held.
        zoomControls = new HoldButton(new RotationStepper(this));
        Component component;

        (component = new ImagePanel(5, height - 40, 16, getImage(getClass().getResource(
            StringTable.get(309))))).addMouseListener(zoomControls.upListener());
        component.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(component);
        (component = new ImagePanel(5, height - 21, 16,
                                    getImage(getClass().getResource(StringTable.get(328)))))
            .addMouseListener(zoomControls.downListener());
        component.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(component);
        // Looks up, by table names, a method on this applet that takes a class loaded by name,
        // then calls it with a ZoomController. If the class or method is missing or the call
        // fails, the exception is ignored and init goes on without it.
        try {
            Class parameterType = Class.forName(StringTable.get(348));
            getClass().getMethod(StringTable.get(382), parameterType)
                .invoke(this, new ZoomController(this));
        } catch (Exception ex3) {
        }
        // ZoomStepper calls scene.tiltBy, so the pair at x 43 changes the tilt.
        tiltControls = new HoldButton(new ZoomStepper(this));
        (component = new ImagePanel(43, height - 40,
                                    16,
                                    getImage(getClass().getResource(StringTable.get(404)))))
            .addMouseListener(tiltControls.upListener());
        component.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(component);
        (component = new ImagePanel(43, height - 21,
                                    16, getImage(getClass().getResource(StringTable.get(422)))))
            .addMouseListener(tiltControls.downListener());
        component.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(component);
        // The pair at x 24 drives a PanController in the same way.
        spinControls = new HoldButton(new PanController(this));
        (component = new ImagePanel(24,
                                    height - 40, 16,
                                    getImage(getClass().getResource(StringTable.get(442))))).addMouseListener(spinControls
            .upListener());
        component.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(component);
        (component = new ImagePanel(24,
                                    height - 21, 16,
                                    getImage(getClass().getResource(StringTable.get(462))))).addMouseListener(spinControls
            .downListener());
        component.setCursor(new Cursor(Cursor.HAND_CURSOR));
        add(component);
        (component = new ImagePanel(width - 85 - 5,
                                    height - 16 - 5, 85,
                                    getImage(getClass().getResource(StringTable.get(483)))))
            .setCursor(new Cursor(Cursor.HAND_CURSOR));
        component.addMouseListener(new LinkClickHandler(this));
        add(component);
        // Added only when ownSite is false; clicking it opens a page through ShowDocumentListener.
        if (!ownSite) {
            (component = new ImagePanel(62,
                                        height - 21, 16,
                                        getImage(getClass().getResource(StringTable.get(501)))))
                .setCursor(new Cursor(Cursor.HAND_CURSOR));
            component.addMouseListener(new ShowDocumentListener(this));
            add(component);
        }

        String markerName = getParameter(StringTable.get(519)) != null ? getParameter(StringTable.get(519))
            : StringTable.get(528);
        // The poller wraps an ImageSprite built from the marker URL, the marker colour and the
        // texture. start() starts the poller, and run() passes it every frame.
        poller = resourceLoader.open(this,
                                      new ImageSprite(PixelBuffer.resolveUrl(
                                          getCodeBaseUrl(),
                                          StringTable.get(536) + markerName
                                              + StringTable.get(65)), markerColor, texture));
        validate();
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Synchronized and guarded by running, so calling start again while already running does
     * nothing.
     */
    public final synchronized void start() {
        if (!running) {
            running = true;
            poller.start();
            thread.start();
        }
    }

    /**
     * The join blocks until run() leaves its loop after the current frame, so the parent's
     * components are removed only after rendering has stopped.
     */
    public final synchronized void stop() {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException interruptedexception) {
        }
        getParent().removeAll();
    }

    public final void run() {
        // These scales map longitude 0..2π onto texel columns and polar angle 0..π onto texel
        // rows. A texture 1025 wide gives uScale 1024/2π, so longitude π lands in column 512.
        double uScale = (texture.width - 1) / 6.283185307179586;
        double vScale = (texture.height - 1) / Math.PI;
        // Index of the first pixel of the bottom row; a 300 by 300 view gives 89700.
        int lastRowStart = width * height - width;
        int lastColumn = width - 1;
        Graphics g;
        // getGraphics returns null until the applet can be drawn, so the thread polls every 20 ms
        // before it builds the frame buffer.
        while ((g = getGraphics()) == null)
            try {
                Thread.sleep(20L);
            } catch (InterruptedException interruptedexception) {
            }
        frame = new PixelBuffer(this, width, height);
        System.gc();
        double stepX = scene.getStepX();
        double stepY = scene.getStepY();
        // Background colour from a hex parameter. A missing parameter makes parseInt throw
        // NumberFormatException, which leaves 0 (black).
        int background = 0;
        try {
            background = Integer.parseInt(getParameter(StringTable.get(1)), 16);
        } catch (NumberFormatException numberformatexception) {
        }
        int bgRed = background >> 16 & 255;
        int bgGreen = background >> 8 & 255;
        int bgBlue = background & 255;
        while (running) {
            // The clock is ticked first because scene.update and the steppers polled below all
            // scale their steps by clock.elapsed().
            clock.tick();
            scene.update(clock.elapsed());
            Thread.yield();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException interruptedexception1) {
            }
            zoomControls.poll();
            tiltControls.poll();
            spinControls.poll();
            // The sines and cosines of tilt and angle are computed once per frame and reused for
            // every pixel.
            double tilt = scene.getTilt();
            double angle = scene.getAngle();
            double cosTilt = Math.cos(tilt);
            double sinTilt = Math.sin(tilt);
            double cosAngle = Math.cos(angle);
            double sinAngle = Math.sin(angle);
            sphere.reset();
            sphere.rotate(-sinTilt, -sinAngle, cosTilt, cosAngle);
            double zoom = scene.getZoom();
            int cell = 0;
            double zoomSq;
            // limit is zoom²/(zoom²−1). For zoom above 1, radiusSq < limit is the same as zoom² −
            // (zoom²−1)·radiusSq > 0, the square-root argument used below, so the test says
            // whether the ray hits the sphere. With zoom 2 the limit is 4/3: the centre sample
            // (radiusSq about 1) hits, and radiusSq 1.5 misses.
            double zoomSqMinusOne = (zoomSq = zoom * zoom) - 1.0D;
            double limit = zoomSq / zoomSqMinusOne;
            // each grid cell fills four mirrored pixels, one per quadrant
            for (int j = 0; j < scene.gridHeight; j++) {
                // rowStart indexes the top-half row and mirrorRowStart the matching bottom-half
                // row; in a 300-wide view, j = 0 gives 0 and 89700.
                int rowStart = width * j;
                int mirrorRowStart = lastRowStart - rowStart;
                double y = stepY * j - 0.011D;
                // y² + 1 is the part of radiusSq that does not depend on the column, so it is
                // computed once per row.
                double rowTerm = y * y + 1.0D;
                for (int l = 0; l < scene.gridWidth; l++) {
                    double x = stepX * l - 0.011D;
                    double radiusSq;
                    if ((radiusSq = x * x + rowTerm) < limit) {
                        // the ray hits the sphere: map the hit point to texture coordinates
                        double t;
                        // t solves the ray-sphere quadratic. The hit point (t·x, t·y, −t − zoom)
                        // is then rotated by tilt and angle.
                        double hitX = (t = (zoom + Math.sqrt(zoomSq - zoomSqMinusOne * radiusSq)) / -radiusSq) * x;
                        double xCos = cosAngle * hitX;
                        double xSin = sinAngle * hitX;
                        double hitY = t * y;
                        double yCos = cosTilt * hitY;
                        double ySin = sinTilt * hitY;
                        double hitZ = -t - zoom;
                        double zSin = sinTilt * hitZ;
                        double zCos = cosTilt * hitZ;
                        int mirrorColumn = lastColumn - l;
                        // polar never uses x, so the left-right mirror pixel shares theta and
                        // rowOffset and recomputes only its longitude.
                        double polar = zSin - yCos;
                        double depth = ySin + zCos;
                        double depthCos = cosAngle * depth;
                        double depthSin = sinAngle * depth;
                        double theta = TrigTables.acos.lookup(polar);
                        double sinTheta = TrigTables.sin.lookup(theta);
                        double across;
                        double ratio = (across = xCos + sinAngle * depth) / sinTheta;
                        // acos covers only 0..π. When depthCos exceeds xSin, the angle is
                        // reflected to 2π − acos to reach the other half of the longitude circle.
                        double phi = depthCos > xSin ? 6.283185307179586 - TrigTables.acos.lookup(ratio) : TrigTables.acos.lookup(ratio);
                        double longitude = phi;
                        // Only NaN is unequal to itself; this test is how a failed lookup is
                        // detected.
                        if (phi != phi) {
                            // table lookup gave NaN, use the exact functions
                            theta = Math.acos(polar);
                            double exactRatio = across / Math.sin(theta);
                            longitude = depthCos > xSin ? 6.283185307179586 - TrigTables.acos.lookup(exactRatio) : TrigTables.acos.lookup(exactRatio);
                        }
                        int rowOffset;
                        // The texel index is row·texture.width + column. For a 1025 by 513
                        // texture, theta π/2 gives row 256 and longitude π gives column 512, so
                        // the index is 262912.
                        int texel = (rowOffset = texture.width * (int) (theta * vScale)) + (int) (longitude * uScale);
                        // Each quadrant takes its shade from its own array: red for this top-left
                        // pixel, green for top-right, blue for bottom-left and alpha for
                        // bottom-right.
                        PixelBuffer.getPixels(frame)[rowStart + l] = blend(scene.red[cell], texel);
                        // Mirroring x flips the signs of xCos and xSin, which gives mirrorAcross
                        // and mirrorFacing. The test mirrorFacing > 0 is the depthCos > xSin test
                        // with xSin negated.
                        double mirrorAcross = depthSin - xCos;
                        double mirrorFacing = depthCos + xSin;
                        double mirrorRatio = mirrorAcross / sinTheta;
                        double mirrorPhi = mirrorFacing > 0.0D ? 6.283185307179586 - TrigTables.acos.lookup(mirrorRatio) : TrigTables.acos.lookup(mirrorRatio);
                        double mirrorLongitude = mirrorPhi;
                        if (mirrorPhi != mirrorPhi) {
                            double exactRatio = mirrorAcross / Math.sin(Math.acos(polar));
                            mirrorLongitude = mirrorFacing > 0.0D ? 6.283185307179586 - TrigTables.acos.lookup(exactRatio) : TrigTables.acos.lookup(exactRatio);
                        }
                        PixelBuffer.getPixels(frame)[rowStart + mirrorColumn] = blend(scene.green[cell], rowOffset + (int) (mirrorLongitude * uScale));
                        // The bottom half negates y, which flips yCos and ySin. polar and depth
                        // are therefore recomputed, and the bottom pair gets its own theta and
                        // row.
                        double lowerPolar = yCos + zSin;
                        double lowerDepth = zCos - ySin;
                        double lowerDepthCos = cosAngle * lowerDepth;
                        double lowerDepthSin = sinAngle * lowerDepth;
                        double lowerTheta = TrigTables.acos.lookup(lowerPolar);
                        double lowerSinTheta = TrigTables.sin.lookup(lowerTheta);
                        double lowerAcross;
                        double lowerRatio = (lowerAcross = xCos + lowerDepthSin) / lowerSinTheta;
                        double lowerPhi = lowerDepthCos > xSin ? 6.283185307179586 - TrigTables.acos.lookup(lowerRatio) : TrigTables.acos.lookup(lowerRatio);
                        double lowerLongitude = lowerPhi;
                        if (lowerPhi != lowerPhi) {
                            lowerTheta = Math.acos(lowerPolar);
                            double exactRatio = lowerAcross / Math.sin(lowerTheta);
                            lowerLongitude = lowerDepthCos > xSin ? 6.283185307179586 - TrigTables.acos.lookup(exactRatio) : TrigTables.acos.lookup(exactRatio);
                        }
                        int lowerRowOffset;
                        int lowerTexel = (lowerRowOffset = texture.width * (int) (lowerTheta * vScale)) + (int) (lowerLongitude * uScale);
                        PixelBuffer.getPixels(frame)[mirrorRowStart + l] = blend(scene.blue[cell], lowerTexel);
                        double lowerMirrorAcross = lowerDepthSin - xCos;
                        double lowerMirrorFacing = lowerDepthCos + xSin;
                        double lowerMirrorRatio = lowerMirrorAcross / lowerSinTheta;
                        double lowerMirrorPhi = lowerMirrorFacing > 0.0D ? 6.283185307179586 - TrigTables.acos.lookup(lowerMirrorRatio) : TrigTables.acos.lookup(lowerMirrorRatio);
                        double lowerMirrorLongitude = lowerMirrorPhi;
                        if (lowerMirrorPhi != lowerMirrorPhi) {
                            double exactRatio = lowerMirrorAcross / Math.sin(Math.acos(lowerPolar));
                            lowerMirrorLongitude = lowerMirrorFacing > 0.0D ? 6.283185307179586 - TrigTables.acos.lookup(exactRatio) : TrigTables.acos.lookup(exactRatio);
                        }
                        PixelBuffer.getPixels(frame)[mirrorRowStart + mirrorColumn] = blend(scene.alpha[cell], lowerRowOffset + (int) (lowerMirrorLongitude * uScale));
                    } else {
                        // A miss blends white over the background by the cell's shade: each
                        // channel is shade + bg·(255 − shade)/256. Shade 0 leaves about the
                        // background (255 becomes 254), and shade 255 gives white.
                        int shade = scene.red[cell] & 255;
                        int rest = 255 - shade;
                        PixelBuffer.getPixels(frame)[rowStart + l] = shade + (bgRed * rest >> 8) << 16 | shade
                            + (bgGreen * rest >> 8) << 8 | shade
                            + (bgBlue * rest >> 8);
                        int shade2 = scene.green[cell] & 255;
                        int rest2 = 255 - shade2;
                        int upper = shade2 + (bgRed * rest2 >> 8) << 16 | shade2
                            + (bgGreen * rest2 >> 8) << 8;
                        int mirrorColumn = lastColumn - l;
                        PixelBuffer.getPixels(frame)[rowStart + mirrorColumn] = upper | shade2 + (bgBlue * rest2 >> 8);
                        int shade3 = scene.blue[cell] & 255;
                        int rest3 = 255 - shade3;
                        PixelBuffer.getPixels(frame)[mirrorRowStart + l] = shade3 + (bgRed * rest3 >> 8) << 16 | shade3
                            + (bgGreen * rest3 >> 8) << 8 | shade3
                            + (bgBlue * rest3 >> 8);
                        int shade4 = scene.alpha[cell] & 255;
                        int rest4 = 255 - shade4;
                        PixelBuffer.getPixels(frame)[mirrorRowStart + mirrorColumn] = shade4 + (bgRed * rest4 >> 8) << 16 | shade4
                            + (bgGreen * rest4 >> 8) << 8 | shade4
                            + (bgBlue * rest4 >> 8);
                    }
                    // cell advances row by row across the quarter grid, so it equals j·gridWidth +
                    // l into the scene arrays.
                    cell++;
                }

            }

            // The poller gets the finished frame, the buffer's source is told of the new pixels,
            // and the image is drawn at the origin.
            poller.render(frame);
            PixelBuffer.getSource(frame).newPixels();
            g.drawImage(image, 0, 0, null);
            wave.reset();
        }
    }

    /**
     * Brightens a texel by the shade's low byte and clamps each channel at 255. With shade 80, red
     * 200 becomes 255 and green 100 becomes 180.
     */
    private int blend(int shade, int index) {
        int light = shade & 255;
        int red;
        if ((red = (Texture.getRed(texture)[index] & 255) + light) > 255)
            red = 255;
        int rgb = red << 16;
        int green;
        if ((green = (Texture.getGreen(texture)[index] & 255) + light) > 255)
            green = 255;
        rgb = rgb | green << 8;
        int blue;
        if ((blue = (Texture.getBlue(texture)[index] & 255) + light) > 255)
            blue = 255;
        return rgb | blue;
    }

    /**
     * Left empty, so AWT repaint requests neither clear nor draw anything; the render thread
     * paints every frame itself.
     */
    public final void update(Graphics g) {
    }

    public final void paint(Graphics g) {
    }

    /**
     * Returns true only if the parameter equals a table string; an absent parameter returns flag.
     */
    public final boolean getBooleanParameter(String s, boolean flag) {
        s = getParameter(s);
        if (s != null)
            return s.equals(StringTable.get(576));
        else
            return flag;
    }

    public final String getAppletInfo() {
        return StringTable.get(78);
    }

    /**
     * Package-level setter for the image that run() draws each frame.
     */
    static final void setImage(RevolverEngine app, Image image1) {
        app.image = image1;
    }

}
