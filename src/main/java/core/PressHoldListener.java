/*
 * Marks its HoldButton as held while a mouse button is down on the component and clears the mark
 * on release, through HoldButton's static setHeld.
 */
package core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class PressHoldListener extends MouseAdapter implements MouseListener {

    private HoldButton owner;

    public PressHoldListener(HoldButton holdbutton) {
        owner = holdbutton;
    }

    public final void mousePressed(MouseEvent mouseevent) {
        HoldButton.setHeld(owner, true);
    }

    public final void mouseReleased(MouseEvent mouseevent) {
        HoldButton.setHeld(owner, false);
    }

}
