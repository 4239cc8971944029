/*
 * Opens a 400 by 500 window that shows ./help/index.html, resolved against the working directory,
 * in a read-only JTextPane inside a scroll pane. Clicked links load their URL into the same pane.
 * The frame is made visible before the page loads. A failure to load the start page, or any linked
 * page, is reported through CyvaliaGUI.ExceptionHandle.
 */
package cyvalia.gui;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Okno przeglądarki pomocy, otwiera ./help/index.html i obsługuje odnośniki.
 *
 */
public class HelpBrowser extends JFrame {

	private static final long serialVersionUID = 1L;
	private JTextPane tp;
	private JScrollPane js;

	public HelpBrowser() {
		tp = new JTextPane();
		js = new JScrollPane();
		js.getViewport().add(tp);
		this.getContentPane().add(js);
		this.pack();
		this.setSize(400, 500);
		this.setVisible(true);

		try {
			URL url = new File("./help/index.html").toURI().toURL();
			tp.setPage(url);
			tp.setEditable(false);
			tp.addHyperlinkListener(new HyperlinkListener() {

				public void hyperlinkUpdate(HyperlinkEvent ev) {
					// Only ACTIVATED (clicked) events navigate, so hovering over a link with
					// ENTERED or EXITED events changes nothing.
					if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						try {
							tp.setPage(ev.getURL().toString());
						} catch (IOException e) {
							CyvaliaGUI
									.ExceptionHandle(e, "Help browser error!");
						}
					}
				}
			});
		} catch (Exception e) {
			CyvaliaGUI.ExceptionHandle(e,
					"An error occured while displaying help.");
		}
	}
}
