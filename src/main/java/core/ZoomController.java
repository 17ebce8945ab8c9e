/*
 * Turns mouse wheel notches into scene zoom and asks for keyboard focus when the pointer enters
 * the engine.
 */
package core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class ZoomController extends MouseAdapter implements MouseWheelListener {
    private final RevolverEngine engine;

    ZoomController(RevolverEngine engine) {
        this.engine = engine;
        engine.addMouseListener(this);
    }

    public final void mouseWheelMoved(MouseWheelEvent e) {
        // Zooms only when the pointer is strictly inside the view, whose size is twice the grid
        // size. Each notch toward the user moves the zoom target 10 units farther away.
        if(e.getX()>0&&e.getX()<(engine.scene.gridWidth<<1)
                &&e.getY()>0&&e.getY()<(engine.scene.gridHeight<<1))
        engine.scene.zoomBy(-10 * e.getWheelRotation());
    }

    public final void mouseEntered(MouseEvent e) {
        this.engine.requestFocus();
    }
}
