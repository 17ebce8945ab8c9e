/*
 * Shows one image in a black, 16-pixel-tall panel with no layout manager. paint keeps calling
 * drawImage every 5 ms until the image is fully drawn, and it ignores any exception.
 */
package core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Encapsulates an Image into an AWT Panel.
 */
public final class ImagePanel extends Panel {

	private final Image image;

	public ImagePanel(int x, int y, int width, Image image) {
		super(null);
		this.setBackground(Color.black);
		this.setBounds(x, y, width, 16);
		this.image = image;
		this.addFocusListener(new FocusRequester(this));
		this.paint(this.getGraphics());
	}

	public final void paint(Graphics g) {
		try {
			while (!g.drawImage(this.image, 0, 0, null))
				Thread.sleep(5);
		} catch (Exception e) {}
	}
}
