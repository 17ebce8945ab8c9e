/*
 * Holds the view state for a lit unit sphere and the coloured glow around it. update eases tilt,
 * angle, spin and zoom toward their targets each frame. While the zoom is still moving, it also
 * recomputes four half-resolution byte maps. The input handlers change only the targets, through
 * rotateBetween, setAutoRotate, adjustSpin, tiltBy and zoomBy. These methods and update are
 * synchronized on the scene, so they don't run at the same time. project turns points transformed
 * by engine.sphere into screen coordinates using the current zoom.
 */
package core;

import math.Vec3;

public final class Scene {
    private final RevolverEngine engine;
    public final int          gridWidth, gridHeight;
    private final double      scaleX, scaleY;
    /**
     * Starts very far away, so the first updates animate a zoom in toward -110.
     */
    private double            zoom = -10000;
    private double            targetZoom = -110;
    /**
     * One byte per grid cell for each channel, stored row by row. Values from 128 to 255 read as
     * negative unless masked with 255.
     */
    public final byte[]       red, green, blue, alpha;
    private final byte[]      seedRed, seedGreen, seedBlue, seedAlpha;
    private final Vec3    lightDir = new Vec3(400, 70, 300);

    public final double getStepX() {
        return this.stepX;
    }

    public final double getStepY() {
        return this.stepY;
    }

    private final double      stepX, stepY;
    /**
     * Set to zoom² - 1 only in update, so it stays 0 until the zoom first moves.
     */
    private double            threshold;

    public Scene(RevolverEngine engine) {
        // The normalised direction is (about 0.7923, 0.1386, 0.5942), the same constants that
        // update multiplies by directly.
        double length = Math.sqrt(lightDir.lengthSquared());
        lightDir.x /= length;
        lightDir.y /= length;
        lightDir.z /= length;
        this.tilt = 0.0;
        this.targetTilt = 0.5;
        this.angle = 0.0;
        this.targetAngle = 0.0;
        this.angularVelocity = 0.0;
        this.targetVelocity = -0.3;
        this.autoRotate = true;

        this.engine = engine;

        // The maps are half the view size in each direction, which quarters the per-pixel work.
        this.gridWidth = engine.width / 2;
        this.gridHeight = engine.height / 2;
        // Maps projected coordinates in [-0.011, 0.011] onto [0, width]; a point on the axis (sx =
        // 0) lands at width/2.
        this.scaleX = engine.width / 0.022;
        this.scaleY = engine.height / 0.022;

        int mapSize = this.gridWidth * this.gridHeight;
        // Spacing of one full-resolution pixel. For example, with width 400 the spacing is
        // 0.022/399, about 5.5e-5.
        this.stepX = 0.022 / (engine.width - 1);
        this.stepY = 0.022 / (engine.height - 1);
        this.red = new byte[mapSize];
        this.green = new byte[mapSize];
        this.blue = new byte[mapSize];
        this.alpha = new byte[mapSize];
        this.seedRed = new byte[mapSize];
        this.seedGreen = new byte[mapSize];
        this.seedBlue = new byte[mapSize];
        this.seedAlpha = new byte[mapSize];
        // Unless the boolean parameter named by I.I_2.I(640) is true, each channel of each cell
        // gets a random value from 0 to 149 with probability 0.005. Cells whose rays miss the
        // sphere show these values.
        if(!engine.getBooleanParameter(I.I_2.I(640), false))
        for (int i = 0; i < mapSize; i++) {
            if (Math.random() < 0.005)
                this.seedRed[i] = (byte)(150. * Math.random());
            if (Math.random() < 0.005)
                this.seedGreen[i] = (byte)(150. * Math.random());
            if (Math.random() < 0.005)
                this.seedBlue[i] = (byte)(150. * Math.random());
            if (Math.random() < 0.005)
                this.seedAlpha[i] = (byte)(150. * Math.random());
        }
    }

    /**
     * Converts a drag into turns. Both screen points are cast onto the sphere, and the call does
     * nothing if either ray misses or its hit point has z of 0. A horizontal move adds a signed
     * angle to targetAngle, and a vertical move tilts.
     */
    public final synchronized void rotateBetween(int x1, int y1, int x2, int y2) {
        Vec3 ray1, ray2;
        if ((ray1 = this.rayAt(x1, y1)) == null)
            return;
        if ((ray2 = this.rayAt(x2, y2)) == null)
            return;
        if (ray1.z == 0 || ray2.z == 0)
            return;
        if (x1 != x2) {
            double axisCos = Math.cos(this.targetTilt);
            double axisSin = Math.sin(this.targetTilt);
            // Both rays are passed through Vec3.rotate with the cosine and sine of targetTilt.
            // Their y is then dropped, so the angle is measured in the xz plane only.
            Vec3 r1 = ray1.rotate(axisCos, axisSin);
            r1.y = 0;
            Vec3 r2 = ray2.rotate(axisCos, axisSin);
            r2.y = 0;
            // The unsigned angle between the projected rays comes from acos of their normalised
            // dot product. The direction of the drag gives it a sign, and that sign is flipped
            // when both points have negative z.
            double angle = Math.acos(r1.dot(r2) / (Math.sqrt(r1.lengthSquared()) * Math.sqrt(r2.lengthSquared())));
            if ((x1 - x2) < 0)
                angle = -angle;
            if (r1.z < 0 && r2.z < 0)
                angle = -angle;
            this.targetAngle += angle;
        }
        if (y1 != y2) {
            // Zeroing x limits the vertical angle to the yz plane.
            ray1.x = 0;
            ray2.x = 0;
            double elevation = Math.acos(ray1.dot(ray2) / (Math.sqrt(ray1.lengthSquared()) * Math.sqrt(ray2
                    .lengthSquared())));
            if ((y2 - y1) < 0)
                elevation = -elevation;
            this.tiltBy(elevation);
        }
    }

    private double            tilt;
    private double            targetTilt;
    private double            angle;
    private double            targetAngle;
    private double            angularVelocity;
    private double            targetVelocity;
    private boolean           autoRotate;

    /**
     * On stopping, the target is placed one-eleventh of the current velocity ahead. Manual mode
     * sets velocity to 11 times the gap, so the spin continues smoothly. For example, a velocity
     * of -0.3 gives a gap of -0.0273, which again gives -0.3.
     */
    public final synchronized void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        if (!autoRotate)
            this.targetAngle = this.angle + this.angularVelocity / 11.0;
    }

    /**
     * A change that would take the tilt outside [-π/2, π/2] is ignored completely rather than
     * clamped.
     */
    public final synchronized void tiltBy(double delta) {
        double newTarget = this.targetTilt + delta;
        if (newTarget >= -Math.PI / 2 && newTarget <= Math.PI / 2)
            this.targetTilt = newTarget;
    }

    /**
     * The current velocity jumps straight to the clamped target, with no easing.
     */
    public final synchronized void adjustSpin(double delta) {
        this.clampSpin(this.targetVelocity + delta);
        this.angularVelocity = this.targetVelocity;
    }

    /**
     * The fraction of the remaining gap covered in this frame, capped at 1 so easing never
     * overshoots. For example, dt 0.05 with factor 6.6 gives 0.33.
     */
    private static double scaledStep(double deltaTime, double factor) {
        double v = deltaTime * factor;
        return v < 1.0 ? v : 1.0;
    }

    public final synchronized void update(double deltaTime) {
        // The maps depend only on zoom, so they are rebuilt only while zoom is more than 0.001
        // from its target.
        if (Math.abs(targetZoom - zoom) > .001) {
            zoom += scaledStep(deltaTime, 6.6) * (targetZoom - zoom);

            double minus1esquared = threshold = zoom * zoom - 1.0;
            int i = 0;
            for (int y = 0; y < this.gridHeight; y++) {
                // subY runs from -0.011 upward by one full-resolution step per grid row. Because
                // the grid has half as many rows, it reaches only about 0 at the last row.
                double subY = this.stepY * y - 0.011;
                double y2pl1 = subY * subY + 1.0;
                for (int x = 0; x < this.gridWidth; x++) {
                    double subX = this.stepX * x - 0.011;
                    double invLen = 1.0 / (subX * subX + y2pl1);
                    double t1unit = zoom * invLen;
                    // Ray and unit-sphere discriminant for the sphere centred at (0,0,zoom). When
                    // it is positive, the ray through this cell hits the sphere.
                    double t0unit = t1unit * t1unit - minus1esquared * invLen;
                    double r = 0.0;
                    double g = 0.0;
                    double b = 0.0;
                    double a = 0.0;
                    if (t0unit > 0.0) {
                        // the view ray hits the sphere: diffuse light plus a sharp highlight from four lights
                        double root = -t1unit - Math.sqrt(t0unit);
                        // spot is the hit point minus the centre, so it is a unit surface normal.
                        double spotX = root * subX;
                        double spotY = root * subY;
                        double spotZ = -root - zoom;
                        double lateral = spotX * spotX + spotY * spotY;
                        double edge = 1.96 * (spotZ * root - lateral) / Math.sqrt(lateral + root * root);
                        // Multiplying by the normalised light direction gives dot products with
                        // four lights. The lights differ only in the signs of their x and y
                        // components, one for each channel.
                        double lightX = spotX * 0.792273397;
                        double lightY = spotY * 0.138647844;
                        double lightZ = spotZ * 0.594205048;
                        double light;
                        if ((light = lightX + lightY + lightZ) > 0.0) {
                            double spot = light * edge;
                            // The 11th power keeps the highlight narrow. For example, a spot value
                            // of 1.2 adds about 7.4, while 0.9 adds about 0.31.
                            r = light * 109.65 + spot * spot * spot * spot * spot * spot * spot * spot * spot * spot * spot;
                        }
                        if ((light = lightY + lightZ - lightX) > 0.0) {
                            double spot = light * edge;
                            g = light * 109.65 + spot * spot * spot * spot * spot * spot * spot * spot * spot * spot * spot;
                        }
                        if ((light = lightX - lightY + lightZ) > 0.0) {
                            double spot = light * edge;
                            b = light * 109.65 + spot * spot * spot * spot * spot * spot * spot * spot * spot * spot * spot;
                        }
                        if ((light = lightZ - lightX - lightY) > 0.0) {
                            double spot = light * edge;
                            a = light * 109.65 + spot * spot * spot * spot * spot * spot * spot * spot * spot * spot * spot;
                        }
                    } else {
                        r = this.seedRed[i] & 255;
                        g = this.seedGreen[i] & 255;
                        b = this.seedBlue[i] & 255;
                        a = this.seedAlpha[i] & 255;
                    }
                    // glow that falls off with the distance of the ray from the sphere
                    double glowX = -subX * t1unit;
                    double glowY = -subY * t1unit;
                    double glowZ = t1unit - zoom;
                    double dist;
                    // dist is the squared distance from the centre to the ray's closest point.
                    // Inside the silhouette it is mirrored to 2 - dist, so the glow falls off both
                    // ways from the rim.
                    if ((dist = glowX * glowX + glowY * glowY + glowZ * glowZ) < 1.0)
                        dist = 2.0 - dist;
                    double dist2 = dist * dist;
                    double dist4 = dist2 * dist2;
                    // The glow is 120 at the rim (dist 1), about 56 at dist 1.1, and about 4.7 at
                    // dist 0.5 once mirrored to 1.5.
                    double glow = 120.0 / (dist4 * dist4);
                    r += glow;
                    g += glow;
                    b += glow;
                    a += glow;
                    // Each channel is capped at 255 before the narrowing cast, so no value wraps
                    // past 255.
                    if (r > 255.0) r = 255.0;
                    if (g > 255.0) g = 255.0;
                    if (b > 255.0) b = 255.0;
                    if (a > 255.0) a = 255.0;
                    this.red[i] = (byte) r;
                    this.green[i] = (byte) g;
                    this.blue[i] = (byte) b;
                    this.alpha[i] = (byte) a;
                    i++;
                }
            }
        }
        double targetStep = scaledStep(deltaTime, 11.0);
        this.tilt += targetStep * (this.targetTilt - this.tilt);
        if (this.autoRotate)
            this.angularVelocity += scaledStep(deltaTime, 1.1)
                    * (this.targetVelocity - this.angularVelocity);
        else {

            double velStep = scaledStep(deltaTime, 11.0);
            // In manual mode the velocity closes the angle gap at rate 11. When a long frame makes
            // dt*11 at least 1, it instead closes the whole gap in one frame.
            this.angularVelocity = velStep < 1.0 ? 11.0 * (this.targetAngle
                    - this.angle) : (this.targetAngle - this.angle) / deltaTime;
            // Storing the clamped drag speed as targetVelocity means that after release, automatic
            // rotation continues at that speed, capped at ±π/2.
            this.clampSpin(this.angularVelocity);
        }
        this.angle += this.angularVelocity * deltaTime;
    }

    /**
     * Keeps targetVelocity within ±π/2, snapping values outside that range to the nearer limit.
     */
    private void clampSpin(double v) {
        if (Math.abs(v) < Math.PI / 2)
            this.targetVelocity = v;
        else if (v < 0)
            this.targetVelocity = -Math.PI / 2;
        else
            this.targetVelocity = Math.PI / 2;
    }

    public final double getTilt() {
        return this.tilt;
    }

    public final double getAngle() {
        return this.angle;
    }

    public final double getZoom() {
        return this.zoom;
    }

    /**
     * Caps the target at -35, so the view never comes closer than that. There is no limit in the
     * other direction.
     */
    public final synchronized void zoomBy(double amount) {

        double newZoomDist = this.targetZoom + amount;
        if (newZoomDist > -35.0)
            newZoomDist = -35.0;
        if (newZoomDist != this.targetZoom)
            this.targetZoom = newZoomDist;
    }

    /**
     * Shifts the transformed point by zoom and returns a no-argument ScreenPoint when its squared
     * length exceeds zoom² - 1. A point on the unit sphere is beyond the tangent distance only
     * when it lies past the silhouette.
     */
    public final ScreenPoint project(Vec3 point) {

        point = this.engine.sphere.transform(point);
        point.z += this.zoom;

        if(point.lengthSquared() > threshold)
            return new ScreenPoint();

        double sx = -point.x / point.z;
        double sy = -point.y / point.z;

        // Adding 0.011 moves the view window to start at 0 before scaling.
        int x = (int)((sx + 0.011) * this.scaleX);
        int y = (int)((sy + 0.011) * this.scaleY);
        return new ScreenPoint(x, y);
    }

    /**
     * Casts a ray through a full-resolution pixel. It returns the hit point relative to the sphere
     * centre, or null for pixels outside the view or rays that miss.
     */
    private final Vec3 rayAt(int x, int y) {
        if (x < 0 || x >= this.engine.width || y < 0 || y >= this.engine.height)
            return null;

        double minus1esquared = this.zoom * this.zoom - 1;
        double y2 = (this.stepY * y - 0.011);
        double y2pl1 = 1 + y2 * y2;

        double x2 = (this.stepX * x - 0.011);
        double x2pl1 = x2 * x2 + y2pl1;

        double t1unit = this.zoom / x2pl1;
        double t0unit = t1unit * t1unit - minus1esquared / x2pl1;
        if (t0unit > 0) {
            double root = Math.sqrt(t0unit) + t1unit;
            double spotX = -root * x2;
            double spotY = -root * y2;
            double spotZ = root - this.zoom;

            return new Vec3(spotX, spotY, spotZ);
        } else
            return null;
    }
}
