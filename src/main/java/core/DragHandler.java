/*
 * Turns mouse drags on the engine into rotation of its scene. A press stops automatic rotation and
 * records the point, each drag rotates between the last point and the new one and then stores the
 * new one, and a release restarts automatic rotation.
 */
package core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public final class DragHandler extends MouseAdapter implements MouseMotionListener {
    private final RevolverEngine engine;
    private int               oldX, oldY;

    public DragHandler(RevolverEngine engine) {
        this.engine = engine;
        engine.addMouseListener(this);
        this.engine.addMouseMotionListener(this);
    }

    public final void mousePressed(MouseEvent e) {
        this.engine.scene.setAutoRotate(false);
        this.oldX = e.getX();
        this.oldY = e.getY();
    }

    public final void mouseReleased(MouseEvent e) {
        this.engine.scene.setAutoRotate(true);
    }

    public final void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // The stored point must be updated after each call, so that every drag event rotates only
        // by its own increment.
        this.engine.scene.rotateBetween(this.oldX, this.oldY, x, y);
        this.oldX = x;
        this.oldY = y;
    }

    public final void mouseMoved(MouseEvent e) {}
}
