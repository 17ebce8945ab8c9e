/*
 * Places a text label, an optional icon and three pulsing circles at a point on the unit sphere.
 * createAll builds one label per LabelSpec. The constructor turns longitude and latitude fractions
 * into a 3D position and precomputes the offsets that centre the label and icon above the point.
 * Each frame, draw projects the position through the scene.
 */
package core;

import Strings.StringTable;
import math.Vec3;

public final class StarLabel {

    public final int  index;
    public final Vec3 position;
    private final Renderer    label;
    private final int labelX;
    private final int gapX;
    private final int labelY;
    private final Bitmap    icon;

    public static final StarLabel[] createAll(RevolverEngine engine, LabelSpec[] constellations, boolean withIcon) {
        // Every label built here gets index 0 from the private constructor.
        StarLabel[] results = new StarLabel[constellations.length];
        for (int j = 0; j < results.length; j++)
            results[j] = new StarLabel(engine, constellations[j], withIcon);

        return results;
    }

    private StarLabel(RevolverEngine engine, LabelSpec constellation, boolean withIcon) {
        this(engine, constellation.longitude, constellation.latitude, constellation.first, constellation.last, constellation.iconName, withIcon, 0);
    }

    public StarLabel(RevolverEngine engine, float longitude, float latitude, String first, String last, String iconName, boolean withIcon, int index) {
        this.index = index;
        // lon = 2π(longitude − 0.75) and polar = π(1 − latitude), so latitude 1 sits at y = 1 and
        // latitude 0 at y = −1. Longitude 0.75 with latitude 0.5 gives about (0, 0, 1).
        double lon = 6.283185307179586 * (longitude - 0.75);
        double polar = Math.PI * (1.0D - latitude);
        double sinPolar = Math.sin(polar);
        double x = sinPolar * Math.sin(lon);
        double cosPolar = Math.cos(polar);
        double z = sinPolar * Math.cos(lon);
        position = new Vec3(x, cosPolar, z);

        String labelText = "";
        // Parts equal to a table string are left out. When both parts are kept, last comes first,
        // and the text passes through ensureSuffix before first is appended.
        if (!last.equals(StringTable.get(49)))
            labelText += last;
        if (!first.equals(StringTable.get(49))) {
            if (labelText.length() > 0)
                labelText = PixelBuffer.ensureSuffix(labelText);
            labelText += first;
        }
        label = engine.font.createLabel(labelText);
        // Fading then showing the backdrop gives one at alpha 130 that is shown.
        label.fadeBackdrop();
        label.showBackdrop();

        if (withIcon) {
            icon = Bitmap.load(
                                  PixelBuffer.resolveUrl(
                                      engine.getCodeBaseUrl(),
                                      StringTable.get(51)
                                          + iconName
                                          + StringTable.get(65)));
            // The icon and label are centred together: gapX is the icon's left offset, and the
            // label starts 1 pixel after the icon. Label 40 with icon 16 gives gapX −28 and labelX
            // −11.
            gapX = -(label.getWidth() + icon.width) / 2;
            labelX = gapX + icon.width + 1;
        } else {
            icon = null;
            gapX = 0;
            labelX = -label.getWidth() / 2;
        }
        labelY = -engine.font.height - 7;
    }

    public final void draw(PixelBuffer pixelbuffer, RevolverEngine engine) {
        ScreenPoint pt;
        // A left of Integer.MAX_VALUE means the projection gave no position, and then nothing is
        // drawn.
        if ((pt = engine.scene.project(position)).left < Integer.MAX_VALUE) {
            int top = pt.top + labelY;
            label.render(pixelbuffer, pt.left + labelX, top, true);
            if (icon != null) {
                pixelbuffer.drawBox(pt.left + gapX - 1, top - 1, icon.width + label.getWidth() + 3);
                pixelbuffer.drawTick(pt.left + labelX - 1, top);
                pixelbuffer.drawImage(pt.left + gapX, top, icon);
            }
            int phase;
            // Each pulse phase gives a circle of radius phase/10 with shade min(255, 290 − phase).
            // Phase 100 gives radius 10, shade 190 and 155 as the last argument.
            int shade = (290 - (phase = engine.clock.firstPulse)) > 255 ? 255
                                                      : 290 - phase;
            pixelbuffer.drawCircle(pt.left, pt.top, phase / 10, shade, 255 - phase);
            shade = (290 - (phase = engine.clock.secondPulse)) > 255 ? 255
                                                      : 290 - phase;
            pixelbuffer.drawCircle(pt.left, pt.top, phase / 10, shade, 255 - phase);
            shade = (290 - (phase = engine.clock.thirdPulse)) > 255 ? 255
                                                      : 290 - phase;
            pixelbuffer.drawCircle(pt.left, pt.top, phase / 10, shade, 255 - phase);
        }
    }
}
