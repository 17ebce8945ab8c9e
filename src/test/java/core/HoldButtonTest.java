/*
 * Drives each HoldButton pair through its press and release listeners and checks which way a Scene
 * reading moves, then checks the limits that the Scene keeps on zoom, spin and tilt. A reading is
 * taken only after a poll, so a value moves only if the poll ran while the half was held.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.DoubleSupplier;

import org.junit.Before;
import org.junit.Test;

public final class HoldButtonTest {
    private RevolverEngine engine;
    private Scene          scene;

    @Before
    public void setUp() {
        engine = TestEngine.make(300);
        scene = engine.scene;
        scene.update(1.0);
    }

    /** One frame as run() has it: a tick some time after the last, then the poll. */
    private void frame(HoldButton button) throws InterruptedException {
        // Two ticks twenty milliseconds apart give the poll an elapsed time of about 0.02 seconds,
        // rather than whatever time passed since the previous frame.
        engine.clock.tick();
        Thread.sleep(20);
        engine.clock.tick();
        button.poll();
    }

    /** How far one held frame moves the reading; a frame after release moves it no further. */
    private double hold(HoldButton button, PressHoldListener half, DoubleSupplier reading)
        throws InterruptedException {
        double before = reading.getAsDouble();
        half.mousePressed(null);
        frame(button);
        // The value is read once while the half is held and once after a frame with it released.
        // The assertion below therefore proves that the poll stops moving the value once the flag
        // is cleared.
        double held = reading.getAsDouble();
        half.mouseReleased(null);
        frame(button);
        assertEquals("stops on release", held, reading.getAsDouble(), 1e-9);
        return held - before;
    }

    @Test
    public void eachPairMovesItsValueBothWays() throws InterruptedException {
        DoubleSupplier zoom = () -> {
            // One long update lets the eased zoom reach its target, so the reading is the target
            // itself.
            scene.update(1.0);
            return scene.getZoom();
        };
        // Each pair is checked against the reading built just above it. This pair raises the zoom
        // on the up half and lowers it on the down half.
        HoldButton zoomButtons = new HoldButton(new RotationStepper(engine));
        assertTrue(hold(zoomButtons, zoomButtons.upListener(), zoom) > 0);
        assertTrue(hold(zoomButtons, zoomButtons.downListener(), zoom) < 0);

        DoubleSupplier tilt = () -> {
            scene.update(1.0);
            return scene.getTilt();
        };
        HoldButton tiltButtons = new HoldButton(new ZoomStepper(engine));
        // For this pair the up half lowers the tilt and the down half raises it.
        assertTrue(hold(tiltButtons, tiltButtons.upListener(), tilt) < 0);
        assertTrue(hold(tiltButtons, tiltButtons.downListener(), tilt) > 0);

        DoubleSupplier spin = () -> {
            double angle = scene.getAngle();
            scene.update(0.1);
            // The angle moved in a 0.1 second update, divided by 0.1, is the spin speed in radians
            // per second.
            return (scene.getAngle() - angle) / 0.1;
        };
        HoldButton spinButtons = new HoldButton(new PanController(engine));
        assertTrue(hold(spinButtons, spinButtons.upListener(), spin) > 0);
        assertTrue(hold(spinButtons, spinButtons.downListener(), spin) < 0);
    }

    @Test
    public void zoomSpinAndTiltStayWithinTheirLimits() {
        scene.zoomBy(1000);
        scene.update(1.0);
        // However large the step, the zoom ends held at -35.
        assertEquals(-35.0, scene.getZoom(), 1e-9);

        scene.adjustSpin(10);
        double angle = scene.getAngle();
        scene.update(0.1);
        // Spin in either direction is held to a quarter turn a second, π/2 radians.
        assertEquals(Math.PI / 2, (scene.getAngle() - angle) / 0.1, 1e-9);
        scene.adjustSpin(-20);
        angle = scene.getAngle();
        scene.update(0.1);
        assertEquals(-Math.PI / 2, (scene.getAngle() - angle) / 0.1, 1e-9);

        // A tilt step that would pass a quarter turn is dropped whole, not clamped.
        scene.tiltBy(1.0);
        // The first step took the tilt from 0.5 to 1.5. This one would reach 1.6, past π/2 of
        // about 1.571, so the tilt stays at 1.5.
        scene.tiltBy(0.1);
        scene.update(1.0);
        assertEquals(1.5, scene.getTilt(), 1e-9);
    }
}
