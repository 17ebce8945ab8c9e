package core;

/**
 * A pair of buttons that drive a Mover while held: the up half moves it forward, the down half
 * backward, once each frame that poll is called.
 */
public final class HoldButton {
    private final Mover      mover;
    private final HoldButton up;
    private final HoldButton down;
    // Set on the AWT thread, read on the render thread.
    private volatile boolean held;

    /**
     * Only a button made here has a mover and two halves, so poll belongs to these. The halves
     * only carry held flags for their listeners.
     */
    public HoldButton(Mover mover) {
        this.mover = mover;
        up = new HoldButton();
        down = new HoldButton();
    }

    /**
     * One half of a pair; only its held flag is used.
     */
    private HoldButton() {
        mover = null;
        up = null;
        down = null;
    }

    public final PressHoldListener upListener() {
        return new PressHoldListener(up);
    }

    public final PressHoldListener downListener() {
        return new PressHoldListener(down);
    }

    static final void setHeld(HoldButton half, boolean held) {
        half.held = held;
    }

    /**
     * Moves at most once each way per call. With both halves held, it moves forward and then
     * backward in the same frame.
     */
    public final void poll() {
        if (up.held)
            mover.forward();
        if (down.held)
            mover.backward();
    }
}
