/*
 * Checks Scene.project against run()'s own mapping from pixel to texture. A pixel's texel is
 * turned back into a point on the globe and projected, and it must land on that pixel, while the
 * point opposite lands nowhere. A second test follows update as it eases zoom and tilt toward
 * their targets.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import math.Vec3;

import org.junit.Test;

public final class SceneTest {

    /** The texture fractions that run() shows at a pixel, worked out as run() does. */
    private static double[] texelAt(Scene scene, int px, int py) {
        double zoom = scene.getZoom();
        double zoomSq = zoom * zoom;
        double x = scene.getStepX() * px - 0.011;
        double y = scene.getStepY() * py - 0.011;
        // The ray through the pixel meets the unit globe seen from the zoom distance, and t is the
        // smaller root of that quadratic, giving the near hit point below.
        double radiusSq = x * x + y * y + 1.0;
        double t = (zoom + Math.sqrt(zoomSq - (zoomSq - 1.0) * radiusSq)) / -radiusSq;
        double hitX = t * x;
        double hitY = t * y;
        double hitZ = -t - zoom;
        double cosTilt = Math.cos(scene.getTilt());
        double sinTilt = Math.sin(scene.getTilt());
        double cosAngle = Math.cos(scene.getAngle());
        double sinAngle = Math.sin(scene.getAngle());
        double depth = sinTilt * hitY + cosTilt * hitZ;
        // Theta is the polar angle of the turned hit point and phi its angle round the axis. Acos
        // alone gives only 0 to π, so phi is flipped to 2π minus phi on the far half.
        double theta = Math.acos(sinTilt * hitZ - cosTilt * hitY);
        double phi = Math.acos((cosAngle * hitX + sinAngle * depth) / Math.sin(theta));
        if (cosAngle * depth > sinAngle * hitX)
            phi = 2 * Math.PI - phi;
        // Both angles become fractions of the texture: phi over a full turn gives the width
        // fraction, and theta over half a turn gives the height fraction.
        return new double[] {phi / (2 * Math.PI), theta / Math.PI};
    }

    /** Where a StarLabel made from the fractions (x, y) stands. */
    private static Vec3 labelAt(double x, double y) {
        // Maps the two fractions back onto the unit globe; the x fraction is first offset by three
        // quarters of a turn before it becomes a longitude.
        double lon = 2 * Math.PI * (x - 0.75);
        double polar = Math.PI * (1.0 - y);
        return new Vec3(Math.sin(polar) * Math.sin(lon), Math.cos(polar), Math.sin(polar) * Math.cos(lon));
    }

    @Test
    public void aMarkerSitsOnItsSpotOfTheTexture() {
        RevolverEngine engine = TestEngine.make(300);
        Scene scene = engine.scene;
        scene.update(1.0);
        // The second update gives the angle half a second to move away from its start.
        scene.update(0.5);
        // Turned as run() turns it each frame.
        double tilt = scene.getTilt();
        double angle = scene.getAngle();
        engine.sphere.reset();
        // The negated sines turn by the opposite angles, which is the inverse of the turn run()
        // applies to a hit point before it reads the texture.
        engine.sphere.rotate(-Math.sin(tilt), -Math.sin(angle), Math.cos(tilt), Math.cos(angle));

        int[][] pixels = {{150, 150}, {90, 210}, {220, 80}};
        for (int[] pixel : pixels) {
            double[] texel = texelAt(scene, pixel[0], pixel[1]);
            Vec3 label = labelAt(texel[0], texel[1]);
            ScreenPoint point = scene.project(label);
            assertEquals(pixel[0], point.left, 2);
            assertEquals(pixel[1], point.top, 2);
            // project must not move the vector it is given.
            assertEquals("the label itself stays put", labelAt(texel[0], texel[1]).z, label.z, 0);
        }

        double[] front = texelAt(scene, 150, 150);
        // Half a turn in longitude and a mirrored height give the antipode, on the far side from
        // the viewer, which project marks with Integer.MAX_VALUE.
        ScreenPoint behind = scene.project(labelAt((front[0] + 0.5) % 1.0, 1.0 - front[1]));
        assertEquals(Integer.MAX_VALUE, behind.left);
    }

    @Test
    public void updateEasesZoomAndTiltTowardTheirTargets() {
        Scene scene = TestEngine.make(300).scene;
        scene.update(0.05);
        // One short frame moves the zoom only part of the way toward -110, and the tilt part of
        // the way from 0 toward 0.5.
        assertTrue(scene.getZoom() > -10000 && scene.getZoom() < -110);
        assertTrue(scene.getTilt() > 0 && scene.getTilt() < 0.5);
        double zoom = scene.getZoom();
        scene.update(0.05);
        assertTrue(scene.getZoom() > zoom && scene.getZoom() < -110);
        // A long frame closes the gap without passing the target.
        scene.update(5.0);
        assertEquals(-110, scene.getZoom(), 1e-9);
        assertEquals(0.5, scene.getTilt(), 1e-9);
    }
}
