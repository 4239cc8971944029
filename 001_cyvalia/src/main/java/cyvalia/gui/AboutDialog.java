/*
 * Shows a modal, fixed-size About box with a Close button. Clicking the button hides and disposes
 * the dialog. paint() draws the product name, Const.VERSION and a credit line over the white
 * background.
 */
package cyvalia.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import cyvalia.Const;

public class AboutDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	public AboutDialog(JFrame ancestor) {
		super(ancestor, "About CyvaLia", true);
		setBounds(100, 150, 300, 200);
		setResizable(false);
		Container co = getContentPane();
		// With no layout manager, each child appears only where setBounds puts it, as the button's
		// bounds show.
		co.setLayout(null);
		JButton b;
		b = new JButton("Close");
		// actionPerformed checks for this command string, so the two must stay equal.
		b.setActionCommand("zam");
		b.addActionListener(this);
		b.setBounds(25, 120, 100, 30);
		co.add(b);
		co.setBackground(Color.WHITE);
	}

	/**
	 * Closes dialog window.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == "zam") {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Performs paint operation on this dialog window.
	 */
	public void paint(Graphics g) {
		// The text is drawn after super.paint so that it lands on top of the background and the
		// button instead of being painted over.
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		CyvaliaGUI.opAntiAlias(g2);
		g2.setColor(Color.BLACK);
		g2.drawString("The Model Checker CyvaLia", 20, 60);
		g2.drawString("version " + Const.VERSION, 20, 80);
		g2.drawString("Example Team", 20, 100);
	}
}
