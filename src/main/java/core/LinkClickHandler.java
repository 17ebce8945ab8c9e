package core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens a URL when the user clicks on the link.
 */
final class LinkClickHandler extends MouseAdapter {
	private RevolverEngine engine;

	LinkClickHandler(RevolverEngine engine) {
		this.engine = engine;
	}

	/**
	 * Any click on the panel opens the fixed link in the named browser target.
	 */
	public final void mouseClicked(MouseEvent e) {
		this.engine.getAppletContext().showDocument(
				PixelBuffer.toUrl(I.I_2.I(673)),
				I.I_2.I(666));
	}
}
