package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

public final class DragHandlerTest {
    private RevolverEngine engine;
    private Scene          scene;

    @Before
    public void setUp() {
        engine = TestEngine.make(300);
        scene = engine.scene;
        // One long frame brings zoom and tilt to their targets, so the globe fills the view.
        scene.update(1.0);
    }

    /** Sent to the engine, where the DragHandler it made registered itself. */
    private void mouse(int id, int x, int y) {
        // Button 1 held with a click count of 1, sent through the engine so that its own listeners
        // receive it.
        engine.dispatchEvent(new MouseEvent(engine, id, 0L, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                                            MouseEvent.BUTTON1));
    }

    /**
     * 100 frames of 0.02 s, which is two seconds of scene time.
     */
    private void settle() {
        for (int i = 0; i < 100; i++)
            scene.update(0.02);
    }

    @Test
    public void dragTurnsTheGlobeAndAThrowKeepsItSpinning() {
        mouse(MouseEvent.MOUSE_PRESSED, 150, 150);
        settle();
        // Read after one settle. A second settle must leave the angle unchanged if the press
        // stopped the spin.
        double angle = scene.getAngle();
        double tilt = scene.getTilt();
        settle();
        assertEquals("a press stops the spin", angle, scene.getAngle(), 1e-9);

        mouse(MouseEvent.MOUSE_DRAGGED, 180, 150);
        settle();
        assertTrue("a drag to the right lowers the angle", scene.getAngle() < angle - 0.05);
        assertEquals(tilt, scene.getTilt(), 1e-9);
        angle = scene.getAngle();

        mouse(MouseEvent.MOUSE_DRAGGED, 180, 180);
        settle();
        assertTrue("a drag down raises the tilt", scene.getTilt() > tilt + 0.05);
        assertEquals(angle, scene.getAngle(), 1e-9);

        // Let go while still moving: the spin goes on at the speed of the throw.
        mouse(MouseEvent.MOUSE_DRAGGED, 210, 180);
        // One frame runs between the last drag and the release, so the globe is still moving when
        // it is let go.
        scene.update(0.02);
        mouse(MouseEvent.MOUSE_RELEASED, 210, 180);
        settle();
        angle = scene.getAngle();
        settle();
        // Over another two seconds the angle must fall by more than half a radian.
        assertTrue("the spin resumes", scene.getAngle() < angle - 0.5);
    }

    @Test
    public void pointsOffTheGlobeDoNothing() {
        // The press first stops the spin, so any later change could only come from the drags.
        mouse(MouseEvent.MOUSE_PRESSED, 150, 150);
        settle();
        double angle = scene.getAngle();
        double tilt = scene.getTilt();
        // Inside the view beside the globe, then outside the view.
        mouse(MouseEvent.MOUSE_DRAGGED, 295, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, 295, 400);
        mouse(MouseEvent.MOUSE_DRAGGED, 5, 5);
        settle();
        assertEquals(angle, scene.getAngle(), 1e-9);
        assertEquals(tilt, scene.getTilt(), 1e-9);
    }
}
