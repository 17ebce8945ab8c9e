package math;

/**
 * A point or direction in space; Scene normalises and edits the components in place.
 */
public final class Vec3 {
    public double x;
    public double y;
    public double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public final double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    /**
     * A new vector turned about the x axis by the angle whose cosine and sine are given.
     */
    public final Vec3 rotate(double cos, double sin) {
        // x stays and y and z turn, so cos 0 and sin 1 take (0, 1, 0) to (0, 0, 1).
        return new Vec3(x, cos * y - sin * z, sin * y + cos * z);
    }
}
