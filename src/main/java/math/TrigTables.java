package math;

/**
 * Precomputed arc cosine and sine, read for every pixel of every frame. An input outside a
 * table's range, or NaN, gives NaN, which the render loop tests for to fall back on Math.
 */
public final class TrigTables {
    private static final int SIZE = 65536;

    public static final TrigTables acos = new TrigTables(-1.0, 1.0, false);
    public static final TrigTables sin  = new TrigTables(0.0, Math.PI, true);

    private final double   min;
    private final double   max;
    private final double   scale;
    private final double[] values = new double[SIZE + 1];

    private TrigTables(double min, double max, boolean sine) {
        this.min = min;
        this.max = max;
        // Entries per unit of input. For acos this is 65536 / 2 = 32768, so v = 0 lands on index
        // 32768.
        this.scale = SIZE / (max - min);
        for (int i = 0; i <= SIZE; i++) {
            double v = min + i / scale;
            values[i] = sine ? Math.sin(v) : Math.acos(v);
        }
    }

    public final double lookup(double v) {
        // Written so that NaN fails the test too.
        if (!(v >= min && v <= max))
            return Double.NaN;
        // Rounds to the nearest entry. v = max gives exactly SIZE, which is why the table has one
        // extra slot.
        return values[(int) ((v - min) * scale + 0.5)];
    }
}
