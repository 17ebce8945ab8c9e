/*
 * When its image panel gains focus, hands keyboard focus on to the panel's parent container.
 */
package core;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRequester extends FocusAdapter {

    private ImagePanel target;

    FocusRequester(ImagePanel imagepanel) {
        target = imagepanel;
    }

    public final void focusGained(FocusEvent focusevent) {
        target.getParent().requestFocus();
    }
}
