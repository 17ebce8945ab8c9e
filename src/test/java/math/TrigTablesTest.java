/*
 * Compares both lookup tables with Math across their ranges and checks that an input outside a
 * range, or NaN, gives NaN.
 */
package math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class TrigTablesTest {

    @Test
    public void tablesFollowMathInsideTheirRange() {
        for (double v = -1.0; v <= 1.0; v += 0.0001)
            assertEquals(Math.acos(v), TrigTables.acos.lookup(v), 0.006);
        // The value -1 falls exactly on entry 0, which holds Math.acos(-1).
        assertEquals(Math.PI, TrigTables.acos.lookup(-1.0), 1e-9);
        for (double v = 0.0; v <= Math.PI; v += 0.0001)
            assertEquals(Math.sin(v), TrigTables.sin.lookup(v), 1e-4);
    }

    @Test
    public void outsideTheRangeIsNaN() {
        assertTrue(Double.isNaN(TrigTables.acos.lookup(1.0001)));
        assertTrue(Double.isNaN(TrigTables.acos.lookup(-1.0001)));
        assertTrue(Double.isNaN(TrigTables.acos.lookup(Double.NaN)));
        assertTrue(Double.isNaN(TrigTables.sin.lookup(-0.001)));
        assertTrue(Double.isNaN(TrigTables.sin.lookup(Double.NaN)));
    }
}
