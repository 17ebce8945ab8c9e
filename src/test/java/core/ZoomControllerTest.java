/*
 * Sends wheel notches to a ZoomController at the edges of a 300 by 300 view and checks that only
 * the notch inside moves the zoom, which it does by ten.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.Test;

public final class ZoomControllerTest {

    @Test
    public void aNotchZoomsOnlyInsideTheDrawnArea() {
        RevolverEngine engine = TestEngine.make(300);
        Scene scene = engine.scene;
        ZoomController wheel = new ZoomController(engine);
        scene.update(1.0);
        double zoom = scene.getZoom();

        // Column 300 is one past the last column. A notch there, or one at (150, 0), leaves the
        // zoom where it was.
        wheel.mouseWheelMoved(notch(engine, 300, 150));
        wheel.mouseWheelMoved(notch(engine, 150, 0));
        scene.update(1.0);
        assertEquals(zoom, scene.getZoom(), 1e-9);

        wheel.mouseWheelMoved(notch(engine, 299, 150));
        scene.update(1.0);
        assertEquals(zoom + 10, scene.getZoom(), 1e-9);
    }

    /** One notch away from the user. */
    private static MouseWheelEvent notch(RevolverEngine engine, int x, int y) {
        return new MouseWheelEvent(engine, MouseEvent.MOUSE_WHEEL, 0L, 0, x, y, 0, false,
                                   MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1);
    }
}
