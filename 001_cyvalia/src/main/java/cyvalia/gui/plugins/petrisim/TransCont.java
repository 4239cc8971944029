package cyvalia.gui.plugins.petrisim;

import java.awt.Color;
import java.util.Vector;

import cyvalia.types.petri.TransNode;

/**
 * Container for TransNode objects.
 */
public class TransCont {
	private Vector instances;
	private Vector ins;
	private Vector outs;
	/**
	 * baseTime is the global time when this transition became enabled. timer counts time elapsed
	 * since then, and fireTime is the randomly drawn delay.
	 */
	public double baseTime;
	public double fireTime;
	public boolean timeSet;
	public double timer;
	public int posNumber;

	/**
	 * Constructor.
	 * 
	 * @param t
	 *     base node
	 */
	public TransCont(TransNode t) {
		baseTime = 0.0d;
		fireTime = 0.0d;
		timeSet = false;
		timer = 0.0d;
		instances = new Vector();
		addBase(t);
		ins = new Vector();
		outs = new Vector();
	}

	public TransNode getBase(int n) {
		return (TransNode)instances.get(n);
	}

	public void addIn(StateCont t) {
		ins.add(t);
	}

	public StateCont getIn(int n) {
		return (StateCont)ins.get(n);
	}

	public int getInCount() {
		return ins.size();
	}

	public void addOut(StateCont t) {
		outs.add(t);
	}

	public StateCont getOut(int n) {
		return (StateCont)outs.get(n);
	}

	public int getOutCount() {
		return outs.size();
	}

	/**
	 * Are all out places empty?
	 * 
	 * @return true if every output place has no tokens.
	 */
	public boolean notAnyOut() {
		boolean wynik = true;
		for (int i = 0; i < outs.size(); i++) {
			// The non-short-circuit & still evaluates every output. With no outputs the result is
			// true.
			wynik = wynik & (getOut(i).getTokens() == 0);
		}
		return wynik;
	}

	/**
	 * Are all input places occupied?
	 * 
	 * @return true if every input place holds one token.
	 */
	public boolean isAllIn() {
		boolean wynik = true;
		for (int i = 0; i < ins.size(); i++) {
			// Exactly one token counts as present, so an input holding 2 blocks firing. With no
			// inputs the transition is always enabled while its outputs are empty.
			wynik = wynik & (getIn(i).getTokens() == 1);
		}
		return wynik;
	}

	/**
	 * Moves tokens from input places to output places.
	 * 
	 * @return The reached target place, or null (transition is then colored red).
	 */
	public StateCont transfer() {
		// Inputs are cleared before outputs are filled, so a place that is both input and output
		// ends up holding a token.
		for (int i = 0; i < ins.size(); i++) {
			getIn(i).setTokens(0);
		}
		StateCont aim = null;
		for (int i = 0; i < outs.size(); i++) {
			aim = getOut(i);
			aim.setTokens(1);
			// Returns at the first target place. Later outputs then stay unfilled and the red
			// highlight is skipped.
			if (aim.isTarget())
				return aim;
		}

		for (int i = 0; i < getCount(); i++)
			getBase(i).setMyColor(Color.RED);

		return null;
	}

	/**
	 * Picks a random firing time between the node's vmin and vmax.
	 */
	public void setRandomFireTime() {
		double min = getBase(0).vmin;
		double max = getBase(0).vmax;
		// The delay is uniform in [vmin, vmax) of the first node. For example vmin 1, vmax 3 and a
		// draw of 0.5 give 2.0, and vmin equal to vmax gives a fixed delay.
		fireTime = min + (Player.generator.nextDouble() * (max - min));
	}

	public void addBase(TransNode t) {
		instances.add(t);
	}

	public int getCount() {
		return instances.size();
	}

	/**
	 * The timer is mirrored onto every node for display. getTimer and getTimerFlag read only the
	 * first node.
	 */
	public void setTimer(double t) {
		TransNode tn;
		for (int i = 0; i < getCount(); i++) {
			tn = getBase(i);
			tn.shTimer = t;
		}
	}

	public void setTimerFlag(boolean fl) {
		TransNode tn;
		for (int i = 0; i < getCount(); i++) {
			tn = getBase(i);
			tn.isTimer = fl;
		}
	}

	public double getTimer() {
		TransNode tn = getBase(0);
		return tn.shTimer;
	}

	public boolean getTimerFlag() {
		TransNode tn = getBase(0);
		return tn.isTimer;
	}

	/**
	 * @return Color object.
	 */
	public Color getMyColor() {
		return getBase(0).getMyColor();
	}

	/**
	 * @param c
	 *     Color object.
	 */
	public void setMyColor(Color c) {
		for (int i = 0; i < getCount(); i++)
			getBase(i).setMyColor(c);
	}

}
