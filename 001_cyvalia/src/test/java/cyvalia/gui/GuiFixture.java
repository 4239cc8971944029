package cyvalia.gui;

import javax.swing.SwingUtilities;

/**
 * Starts the GUI once per test run from the shipped config.xml (the tests run in 001_cyvalia),
 * as CyvaliaGUI.main does, and hands the same window to every test.
 */
public class GuiFixture {

	public static synchronized CyvaliaGUI gui() throws Exception {
		if (CyvaliaGUI.application == null)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						new CyvaliaGUI().runn();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		return CyvaliaGUI.application;
	}

	/** Runs r on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
