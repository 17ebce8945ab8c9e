package core;

import math.Vec3;

/**
 * The globe's turn, from the globe's own frame to the view's. run() sets it each frame as the
 * inverse of its mapping from a hit point to the texture, so a point on the globe projects onto the
 * pixel where run() shows the texel for that point.
 */
public final class Sphere {
    // Row-major 3 by 3 matrix.
    private final double[] m = new double[9];

    public Sphere() {
        reset();
    }

    /**
     * Sets the identity: indices 0, 4 and 8 are the diagonal, and they are exactly those where i %
     * 4 is 0.
     */
    public final void reset() {
        for (int i = 0; i < 9; i++)
            m[i] = i % 4 == 0 ? 1.0 : 0.0;
    }

    /**
     * Adds a turn about the vertical axis by the angle, then one about the x axis by the tilt,
     * each given by its sine and cosine.
     */
    public final void rotate(double sinTilt, double sinAngle, double cosTilt, double cosAngle) {
        // Each column is the image of one axis, so turning the columns turns the whole matrix.
        for (int c = 0; c < 3; c++) {
            // The column is read into locals first, because each new entry needs the old x, y and
            // z together.
            double x = m[c];
            double y = m[3 + c];
            double z = m[6 + c];
            // depth is z after the turn about the vertical axis. The tilt then turns y and depth
            // about the x axis.
            double depth = cosAngle * z - sinAngle * x;
            m[c] = cosAngle * x + sinAngle * z;
            m[3 + c] = cosTilt * y - sinTilt * depth;
            m[6 + c] = sinTilt * y + cosTilt * depth;
        }
    }

    /**
     * A new vector, so that the caller may move it without changing the point it came from.
     */
    public final Vec3 transform(Vec3 v) {
        return new Vec3(m[0] * v.x + m[1] * v.y + m[2] * v.z,
                        m[3] * v.x + m[4] * v.y + m[5] * v.z,
                        m[6] * v.x + m[7] * v.y + m[8] * v.z);
    }
}
