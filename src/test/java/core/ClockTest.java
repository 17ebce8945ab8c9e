/*
 * Ticks a Clock about every ten milliseconds until the first pulse drops back, checking on each
 * tick that all three pulses stay in 0 to 255 and a third of the cycle apart.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class ClockTest {

    @Test
    public void pulsesWrapAndStayAThirdApart() throws InterruptedException {
        Clock clock = new Clock();
        boolean wrapped = false;
        int last = 0;
        // At 128 a second the pulse wraps in about two seconds, well within 300 ticks of at least
        // ten milliseconds each.
        for (int i = 0; i < 300 && !wrapped; i++) {
            clock.tick();
            assertTrue(clock.firstPulse >= 0 && clock.firstPulse <= 255);
            assertEquals((clock.firstPulse + 85) & 255, clock.secondPulse);
            assertEquals((clock.firstPulse + 171) & 255, clock.thirdPulse);
            wrapped = clock.firstPulse < last;
            last = clock.firstPulse;
            Thread.sleep(10);
        }
        assertTrue(wrapped);
    }
}
