package cyvalia.gui.plugins.uml2sat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A line of an event box of the global view naming where an event comes from or goes to.
 */
public class GlobalBoxTriggerSource extends JLabel {

	public GlobalBoxTriggerSource(String text) {
		super(text, SwingConstants.CENTER);
		setFont(UtilsAndConstants.globalFont);
	}
}
