package cyvalia.gui.plugins.uml2sat;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The event (trigger) named in an event box of the global view.
 */
public class GlobalBoxTrigg extends JLabel {

	public GlobalBoxTrigg(String trigger) {
		super(trigger, SwingConstants.CENTER);
		setFont(UtilsAndConstants.globalFont.deriveFont(Font.BOLD));
	}
}
