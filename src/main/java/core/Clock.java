package core;

/**
 * Frame time, ticked once a frame by the render loop; the held buttons and the marker pulses
 * read the same tick.
 */
public final class Clock {
    // A held spin button speeds the spin up by this many radians per second, each second.
    private static final double SPIN_ACCELERATION = 0.5;
    // Pulse phase runs over 0 to 255 once every two seconds.
    private static final double PULSE_RATE = 128.0;

    public int    firstPulse;
    public int    secondPulse;
    public int    thirdPulse;
    private long  last;
    private double elapsed;
    private double pulse;

    /**
     * Call once a frame before the pulses, elapsed or step are read, because each call measures
     * from the one before.
     */
    public final void tick() {
        long now = System.nanoTime();
        // The first tick has no previous one, so it counts no time.
        elapsed = last == 0 ? 0.0 : (now - last) / 1e9;
        last = now;
        // A 0.5 s frame adds 64 to the phase, and the remainder keeps it below 256.
        pulse = (pulse + elapsed * PULSE_RATE) % 256.0;
        // The three rings stand a third of the cycle apart.
        firstPulse = (int) pulse;
        // 85 and 171 are a third and two thirds of 256, and the mask wraps them, so 200 + 85 gives
        // 29.
        secondPulse = (firstPulse + 85) & 255;
        thirdPulse = (firstPulse + 171) & 255;
    }

    /**
     * Seconds between the last two ticks.
     */
    public final double elapsed() {
        return elapsed;
    }

    public final double getStep() {
        // The change in spin speed for this frame, so a 0.02 s frame gives 0.01.
        return elapsed * SPIN_ACCELERATION;
    }
}
