/*
 * Wraps a caller-supplied tabbed pane in a configuration frame, appends tabs for multiple and
 * predefined configuration, and adds Save & close, Save and Cancel buttons, which actionPerformed
 * tells apart by their action commands. apply, isChanged and wasChanged each walk the pane's
 * components from index 0 up to two below the tab count, cast each one to JBinConfig and delegate
 * to it. close shows a restart notice when wasChanged reports true, then hides the frame. show
 * must be called to pack and display it.
 */
package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import cyvalia.client.JBinConfig;
import cyvalia.client.JBinMultiConfig;
import cyvalia.client.JBinPredefinedConfig;

/* klasa definiująca wygląd panelu. panel przedstawia dostępne opcje użytkownika

 */

public class OptionFrame implements ActionListener {

	/* definicja kontrolek */

	protected JFrame fr;

	protected JButton ok;

	protected JButton apply;

	protected JButton cancel;

	protected JTabbedPane jtp;

	protected JBinMultiConfig multi;

	protected JBinPredefinedConfig predef;

	/* konstruktor klasy ''OptionFrame'' */

	public OptionFrame(JTabbedPane tabs) {

		/**
		 * Inicjalizacja zmiennej i dodanie zakładek do ramki
		 */

		this.jtp = tabs;
		fr = new JFrame("Cyvalia: configuration of binary modules.");

		fr.add(tabs, BorderLayout.CENTER);

		/**
		 * definicja przyciskow OK, Apply, i Cancel
		 */
		ok = new JButton("Save & close");
		apply = new JButton("Save");
		cancel = new JButton("Cancel");

		/**
		 * ustawienia komend przyciskow
		 */

		ok.setActionCommand("OK");
		apply.setActionCommand("Apply");
		cancel.setActionCommand("Cancel");

		/**
		 * dodanie ActionListener do przyciskow OK, Apply, i Cancel
		 */

		ok.addActionListener(this);
		apply.addActionListener(this);
		cancel.addActionListener(this);

		/**
		 * definicja panela, dodanie panela do ramki
		 */

		JPanel p = new JPanel();
		p.add(ok);
		p.add(apply);
		p.add(cancel);

		fr.add(p, BorderLayout.SOUTH);
		/*---------------------------------------*/
		/**
		 * Zakladka 1 - Multiple Configuration.
		 */
		multi = new JBinMultiConfig(jtp);
		jtp.addTab("Multiple Configuration", multi);
		// Index of the tab just added; it is coloured red and selected, so the frame opens on it.
		int poz = jtp.getTabCount() - 1;
		jtp.setForegroundAt(poz, Color.RED);
		jtp.setSelectedIndex(poz);
		/*---------------------------------------*/
		/**
		 * Zakladka 2 - Predefined Configuration.
		 */

		predef = new JBinPredefinedConfig(jtp);
		jtp.addTab("Predefined Configuration", predef);
		// The second added tab is also coloured red but is not selected, so the first added tab
		// stays active.
		poz = jtp.getTabCount() - 1;
		jtp.setForegroundAt(poz, Color.RED);

		/*---------------------------------------*/

		fr.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// A save prompt appears only when some config reports isChanged; on yes it saves
				// and runs close, which may show the restart notice. The frame's default close
				// operation is not changed here, so the window hides whatever the answer.
				if (isChanged()
						&& CyvaliaGUI
								.infoBox(
										CyvaliaGUI.BOX_ASK,
										"Some configuration data has been changed.\nDo you want to save the changes?")) {
					apply();
					close();
				}
			}
		});
	}

	public void show() {

		fr.pack();
		fr.setVisible(true);
	}

	///////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		if (cmd.equals("OK")) {
			apply();
			close();
		} else if (cmd.equals("Apply")) {
			apply();

		} else if (cmd.equals("Cancel")) {
			close();
		}
	}

	/* ukrywa okno; po zapisanych zmianach prosi o restart aplikacji */

	private void close() {
		if (wasChanged()) {
			CyvaliaGUI
					.infoBox(
							CyvaliaGUI.BOX_INFO,
							"Please restart the application before the changes take effect. Otherwise the application may not work properly.");
		}
		fr.setVisible(false);

	}

	private boolean isChanged() {
		/**
		 * Sprawdzenie, czy któraś z konfiguracji została zmieniona
		 */
		boolean b = false;

		// The bound stops two short of the tab count, so a pane holding only the two tabs added in
		// the constructor gives zero iterations and false. The || short-circuits, so later configs
		// are not asked once one reports a change.
		for (int i = 0; i < jtp.getTabCount() - 2; i++) {
			JBinConfig e = (JBinConfig) jtp.getComponent(i);
			b = b || e.isChanged();
		}
		return b;
	}

	private boolean wasChanged() {

		boolean b = false;

		// Same range as isChanged, but asks each config's wasChanged; the result decides whether
		// close shows the restart notice.
		for (int i = 0; i < jtp.getTabCount() - 2; i++) {
			JBinConfig e = (JBinConfig) jtp.getComponent(i);
			b = b || e.wasChanged();
		}

		return b;
	}

	/**
	 * Calls apply on every config in that range without checking for changes first.
	 */
	private void apply() {
		for (int i = 0; i < jtp.getTabCount() - 2; i++)
			((JBinConfig) jtp.getComponent(i)).apply();

	}
}
