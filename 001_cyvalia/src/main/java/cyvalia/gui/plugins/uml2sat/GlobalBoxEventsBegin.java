package cyvalia.gui.plugins.uml2sat;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The head of the events column of the global view.
 */
public class GlobalBoxEventsBegin extends JLabel {

	public GlobalBoxEventsBegin(int width) {
		super("Events", SwingConstants.CENTER);
		setFont(UtilsAndConstants.tittleFont);
		setPreferredSize(new Dimension(width, 40));
	}
}
