/*
 * Provides a toolbar plugin that drives a time Petri net simulation through a background Player
 * thread and shows the global simulation time. initialize creates and starts the player, and
 * getComponent relies on it, because the slider reports speed changes straight to that player. The
 * buttons send action commands that actionPerformed hands to the player. The player advances the
 * public gTime field and calls showGTime to refresh the label.
 */
package cyvalia.gui.plugins.petrisim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToolBar;

import cyvalia.gui.Diagram;
import cyvalia.gui.Module;
import cyvalia.gui.Project;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;

/**
 * Petri nets simulator plugin.
 */

public class PetriSimulator extends Module implements ActionListener {
	private Sidekick side;
	private Player anim;
	private JLabel maintime;
	/**
	 * Global simulation time in seconds, written by Player: each playing cycle adds 0.001 * delay
	 * (0.1 with the 100 ms delay), nextFiring jumps it to the next queued firing, and reset sets
	 * it to zero.
	 */
	public double gTime;
	private JSlider suwak;

	/**
	 * Constructor.
	 */
	public PetriSimulator() {
		gTime = 0.0d;
	}

	public String getCodename() {
		return "PetriSimulator";
	}

	public String getName() {
		return "Time Petri Nets Simulator";
	}

	public String getVendor() {
		return "Jan Nowak";
	}

	public float getVersion() {
		return 0.1f;
	}

	public int getType() {
		return PLUGIN;
	}

	public String[] getDependencies() {
		return new String[] { "PetriNet" };
	}

	/**
	 * The player thread is created and started only when the current diagram's class name is
	 * exactly cyvalia.types.petri.PetriNet. On every other path the player stays null.
	 */
	public boolean initialize(Sidekick side) {
		this.side = side;
		Diagram d = this.side.getCurrentDiagram();

		if (d != null) {
			if (d.getClass().getName().equals("cyvalia.types.petri.PetriNet")) {
				System.out.println("OK - Petri Net");
				// Passing this lets the player update gTime and the time label.
				anim = new Player(this, this.side);
				// Building the transition and place containers before start means the run loop's
				// first cycle already sees the net.
				anim.itsDefault();
				anim.start();
				return true;
			} else {
				CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Not a 'Petri Nets' project!");
				return false;
			}
		} else {
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "No project!");
			return false;
		}
	}

	public JComponent getComponent() {
		JToolBar wynik = new JToolBar(JToolBar.HORIZONTAL);
		wynik.setFloatable(false);
		JButton bt;
		bt = new JButton("Get default");
		bt.setActionCommand("default");
		bt.addActionListener(this);
		wynik.add(bt);

		// Player.stateChanged turns the value into a sleep multiplier: 0 gives 10.0 (1000 ms per
		// tick), 10 gives 1.0 (100 ms), and 15 gives 0.5 (50 ms).
		suwak = new JSlider(JSlider.HORIZONTAL, 0, 20, 10);
		suwak.addChangeListener(anim);
		suwak.setSnapToTicks(true);
		suwak.setMajorTickSpacing(10);
		suwak.setMinorTickSpacing(1);
		suwak.setPaintTicks(true);
		wynik.add(suwak);

		bt = new JButton("Reset/Stop");
		bt.setActionCommand("reset");
		bt.addActionListener(this);
		wynik.add(bt);
		bt = new JButton("Play");
		bt.setActionCommand("play");
		bt.addActionListener(this);
		wynik.add(bt);
		bt = new JButton("Pause");
		bt.setActionCommand("pause");
		bt.addActionListener(this);
		wynik.add(bt);
		bt = new JButton("Next firing");
		bt.setActionCommand("next");
		bt.addActionListener(this);
		wynik.add(bt);
		maintime = new JLabel();
		// The label must exist before this call, because showGTime writes into it.
		showGTime();
		wynik.add(maintime);
		return wynik;
	}

	public void showGTime() {
		// Shows two decimals, so 1.234 is displayed as "1.23".
		DecimalFormat df = new DecimalFormat("0.00");
		maintime.setText("Global Time: " + df.format(gTime));
	}

	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		if (command.equals("play"))
			anim.play();

		if (command.equals("pause"))
			anim.pause();

		if (command.equals("default"))
			anim.itsDefault();

		if (command.equals("reset"))
			anim.reset();

		if (command.equals("next"))
			anim.nextFiring();
	}

	public Project getProject(String filename) {
		return null;
	}

	public void deactivate() {
		// the player thread ends with the tab that shows it
		anim.interrupt();
		super.deactivate();
	}

	/**
	 * Rebuilds the containers so the simulation follows edits to the net.
	 */
	public void onMajorChange() {
		anim.itsDefault();
	}
}
