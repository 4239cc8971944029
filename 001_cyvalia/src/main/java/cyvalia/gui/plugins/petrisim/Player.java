package cyvalia.gui.plugins.petrisim;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import cyvalia.gui.Block;
import cyvalia.gui.Diagram;
import cyvalia.gui.Project;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.types.petri.Link;
import cyvalia.types.petri.PNode;
import cyvalia.types.petri.PetriNet;
import cyvalia.types.petri.StateNode;
import cyvalia.types.petri.TransNode;

/**
 * Main time unit + animation.
 * <p>
 * 1 time unit equals 1 second.
 */
public class Player extends Thread implements ChangeListener {
	private Sidekick side;
	private PetriSimulator parent;
	private double multiplier;
	private int delay;
	private boolean playing;
	private Hashtable transet;
	private Hashtable stateset;
	private Hashtable defstates;
	private Vector timess; //order of firings.
	/**
	 * Shared with TransCont.setRandomFireTime. It is replaced each time a Player is constructed.
	 */
	public static Random generator;
	private boolean begin;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *     Parent module for context info.
	 * @param side
	 *     The sidekick object. It should be original object.
	 */
	public Player(PetriSimulator parent, Sidekick side) {
		this.side = side;
		this.parent = parent;
		// One cycle advances global time by 0.001 * 100 = 0.1 units, whatever the slider says.
		delay = 100; // 100 ms
		multiplier = 1.0;
		transet = new Hashtable();
		stateset = new Hashtable();
		defstates = new Hashtable();
		timess = new Vector();
		generator = new Random();
		begin = true;
	}

	/**
	 * Fires the given transition: clears its timer and moves the tokens.
	 * 
	 * @param cont
	 *     Transition set to fire.
	 */
	public void doFire(TransCont cont) {
		System.out.println(cont.getBase(0).getName() + " fires @"
		        + (cont.baseTime + cont.timer) + "  (*" + cont.timer + ")");
		// The timer is cleared before the tokens move, so a later cycle that finds the transition
		// enabled again draws a new fire time.
		cont.timer = 0;
		cont.timeSet = false;
		cont.setTimer(cont.timer);
		cont.setTimerFlag(false);
		/*******************************************************************
		 * Now a place should be changed. *
		 *******************************************************************/
		StateCont cc = cont.transfer();
		if (cc != null) {
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO, "Token is in state \"" + cc.getName()
			        + "\"");
			pause();
		}
	}

	/**
	 * This is the Petri Nets engine. Do subsequent simulation cycle, when it is called.
	 *
	 * @param timemust
	 *     Should it spend some global time for transitions or not. Used by next step.
	 */
	public void cycle(boolean timemust) {
		// The queue size is taken before the loop. The simulation ends only when the queue is
		// empty both before and after the cycle, so a cycle that fires the last queued transition
		// still gets one more cycle to enable others.
		int sizeBefore = timess.size();
		if (timemust)
			parent.gTime += 0.001 * delay;
		parent.showGTime();
		int green;

		Enumeration td = transet.elements();
		while (td.hasMoreElements()) {
			TransCont tc = (TransCont)td.nextElement();
			// Change colors -----------------------------------------------
			green = tc.getMyColor().getGreen();
			if (green < 255) {
				green += 30;
				if (green > 255)
					green = 255;
				tc.setMyColor(new Color(255, green, 0));
			}

			// A transition is enabled only when every input holds exactly one token and every
			// output holds none.
			if (tc.isAllIn() && tc.notAnyOut()) {
				//fire-time:
				if (!tc.timeSet) {
					tc.baseTime = parent.gTime;
					tc.setRandomFireTime();
					tc.timeSet = true;
					registerFire(tc);
				}
				// With timemust false the timers are not advanced here, because nextFiring has
				// already added the elapsed time.
				if (timemust)
					tc.timer += 0.001 * delay;
				tc.setTimerFlag(true);
				tc.setTimer(tc.timer);
				if (tc.timer >= tc.fireTime) {
					doFire(tc);
					unRegisterFire(tc);
				}
			} else { //zeruj:
				// A disabled transition loses its timer and its queue slot. Re-enabling it starts
				// a fresh delay.
				tc.timer = 0;
				tc.timeSet = false;
				unRegisterFire(tc);
				tc.setTimer(tc.timer);
				tc.setTimerFlag(false);
			}
		}

		int sizeAfter = timess.size();
		if ((sizeBefore == 0) && (sizeAfter == 0)) {
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
			    "No transition to fire!\nSimulation is over.");
			pause();
		}
	}

	/**
	 * The loop runs for the life of the thread and repaints even while paused. Any exception,
	 * including an interrupt, ends it.
	 */
	public void run() {
		try {
			while (true) {
				if (playing)
					cycle(true);

				Diagram d = side.getCurrentDiagram();
				if (d != null)
					d.repaint();
				// The sleep time in ms is truncated to an int: multiplier 5.5 gives 550 ms, and
				// multiplier 0 gives no pause.
				Thread.sleep((int)(multiplier * delay));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the transition into the firing queue, ordered by firing time.
	 * 
	 * @param nn
	 *     Transition set to queue.
	 */
	private void registerFire(TransCont nn) {
		// The queue is kept ascending by baseTime + fireTime. A new entry goes before the first
		// entry whose time is equal or greater, or else at the end. Example: with queued times
		// [1.0, 2.5], a time of 2.0 goes to index 1.
		double pt = -1.0d;
		double ct = nn.baseTime + nn.fireTime;
		double queued;
		int queueSize = timess.size();

		if (queueSize == 0) {
			nn.posNumber = 0;
			timess.add(nn);
		}

		for (int j = 0; j < queueSize; j++) {
			queued = ((TransCont)timess.get(j)).baseTime
			        + ((TransCont)timess.get(j)).fireTime;
			if ((pt <= ct) && (ct <= queued)) {
				nn.posNumber = j;
				timess.add(j, nn);
				break;
			} else if ((j == (queueSize - 1)) && (ct >= queued)) {
				// posNumber is the index at the moment of insertion only. Later inserts and
				// removals do not update it.
				nn.posNumber = queueSize;
				timess.add(nn);
				break;
			}
		}
		System.out.println("Register-fire(" + nn.getBase(0).getName() + ") put "
		        + nn.posNumber + ";  @ " + ct + ";");
	}

	/**
	 * Removes the transition from the firing queue.
	 * 
	 * @param nn
	 *     Transition set to remove.
	 */
	private void unRegisterFire(TransCont nn) {
		if (timess.contains(nn))
			System.out.println("UnRegister-fire(" + nn.getBase(0).getName() + ")");
		// Removing a transition that is not queued has no effect.
		timess.remove(nn);
	}

	/**
	 * Make a 'TransCont' set from current project.
	 */
	public void itsDefault() {
		System.out.println(":: Getting default ::");
		// All three tables are cleared, so the token counts present right now become the defaults
		// that reset restores.
		transet.clear();
		stateset.clear();
		defstates.clear();
		Project p = side.getProject();
		PetriNet tpn;
		if (p.getClass().getName().equals("cyvalia.types.petri.Project")) {
			cyvalia.types.petri.Project pin = (cyvalia.types.petri.Project)p;
			int n = pin.getCount();
			for (int j = 0; j < n; j++) {
				tpn = (PetriNet)pin.get(j);
				scanNet(tpn);
			}
		} else
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Not a 'Petri Nets' project!");
	}

	/**
	 * Remember default state, if not saved yet.
	 * 
	 * @param s
	 *     The place node.
	 * @return Either newly created 'StateCont', or existing, if such already exists.
	 */
	private StateCont remember(StateNode s) {
		// Only the first token count seen for a place name is kept as its default.
		if ((Integer)defstates.get(s.getName()) == null)
			defstates.put(s.getName(), new Integer(s.tokens));
		// One container per place name, so every place node sharing that name moves tokens
		// together.
		StateCont wyn = (StateCont)stateset.get(s.getName());
		if (wyn == null) {
			wyn = new StateCont();
			stateset.put(s.getName(), wyn);
		}
		wyn.addState(s);
		return wyn;
	}

	/**
	 * Builds transition and place containers from the links of a net.
	 * 
	 * @param p
	 *     The net to scan.
	 */
	private void scanNet(PetriNet p) {
		TransCont cc;
		int n = p.blockCount();
		for (int i = 0; i < n; i++) {
			Block d = p.getBlockN(i);
			if (d instanceof Link) {
				Link tmp = (Link)d;
				PNode argumentA = (PNode)tmp.getArgA();
				PNode argumentB = (PNode)tmp.getArgB();

				// jezeli stan na wejsciu, to tranzycja na wyjsciu:
				if (argumentB instanceof TransNode) {
					TransNode to = (TransNode)argumentB;
					// Poczatek stan:
					if (argumentA instanceof StateNode) {
						StateCont sc = remember((StateNode)argumentA);
						cc = tcGet(to.getName());
						if (cc == null) { // nie ma jeszcze takiego...
							cc = new TransCont(to);
							tcPut(cc);
						} else
							// dodaj node.
							cc.addBase(to);
						cc.addIn(sc);
					} else
						CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "There is an illegal connection.");
				}

				// jezeli stan na wyjsciu, to tranzycja na wejsciu:
				if (argumentA instanceof TransNode) {
					TransNode from = (TransNode)argumentA;
					// Koniec stan:
					if (argumentB instanceof StateNode) {
						StateCont sc = remember((StateNode)argumentB);
						cc = tcGet(from.getName());
						if (cc == null) {
							cc = new TransCont(from);
							tcPut(cc);
						} // else nic nie robic...
						cc.addOut(sc);
					} else
						CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "There is an illegal connection.");
				}
			}
		}
	}

	/**
	 * Get the transition by name.
	 * 
	 * @param name
	 *     The wanted TransCont name.
	 * @return TransCont object.
	 */
	private TransCont tcGet(String name) {
		return (TransCont)transet.get(name);
	}

	/**
	 * Register newly created transition.
	 * 
	 * @param tc
	 *     TransCont object.
	 */
	private void tcPut(TransCont tc) {
		String nazwa = tc.getBase(0).getName();
		System.out.println(":: tcPut :: " + nazwa);
		transet.put(nazwa, tc);
	}

	/**
	 * Reset transitions and states back to their initial state and color.
	 */
	public void reset() {
		Integer ii;
		StateNode dn;
		PetriNet tn;
		System.out.println(">> reset!");
		// Clears the queue, zeroes global time and stops playback. Token counts come back only for
		// places recorded in defstates, and unlinked places keep their tokens.
		timess.clear();
		Enumeration te = transet.elements();
		while (te.hasMoreElements()) {
			TransCont tc = (TransCont)te.nextElement();
			tc.timer = 0;
			tc.timeSet = false;
			tc.setTimer(tc.timer);
			tc.setTimerFlag(false);
		}
		parent.gTime = 0.0d;
		parent.showGTime();
		playing = false;
		begin = true;
		// TO GET OLD PROJECT:
		cyvalia.types.petri.Project p = (cyvalia.types.petri.Project)side.getProject();
		int n = p.getCount();
		for (int j = 0; j < n; j++) {
			tn = (PetriNet)p.get(j);
			int nn = tn.blockCount();
			for (int i = 0; i < nn; i++) {
				Block d = tn.getBlockN(i);
				if (d instanceof StateNode) {
					dn = (StateNode)d;
					ii = (Integer)defstates.get(dn.getName());
					if (ii != null)
						dn.tokens = ii.intValue();
				}
				if (d instanceof TransNode) {
					TransNode dt = (TransNode)d;
					dt.shTimer = 0;
					dt.isTimer = false;
					dt.setMyColor(Color.YELLOW);
				}
			}
			tn.repaint();
		}
	}

	/**
	 * Start simulation.
	 */
	public void play() {
		System.out.println(">> play!");
		playing = true;
	}

	/**
	 * Pause simulation.
	 */
	public void pause() {
		System.out.println(">> pause!");
		playing = false;
	}

	/**
	 * Am I working?
	 */
	public boolean running() {
		return playing;
	}

	/**
	 * Jump to next simulation cycle.
	 */
	public void nextFiring() {
		// Always pauses first, even when nothing is queued.
		pause();
		if (timess.size() == 0) // nothing queued yet (before the first cycle): queue the enabled ones
			cycle(false);
		if (timess.size() == 0)
			return;
		System.out.println(":: next-firing ::");

		TransCont nf = (TransCont)timess.get(0);
		System.out.println("??? NEXT IS: " + nf.getBase(0).getName());

		double ctime = parent.gTime;
		double ntime = nf.baseTime + nf.fireTime;
		// The time gap is rounded up to the next hundredth so the added time does not fall short
		// of the gap. Example: a gap of 0.234 gives 0.234 * 100 = 23.4, truncated to 23, plus 1,
		// divided by 100 = 0.24.
		double needOne = ((int)((ntime - ctime) * delay)) + 1;
		needOne /= delay;
		System.out.println("T(" + ctime + ", " + ntime + ")");
		parent.gTime = ntime;
		parent.showGTime();
		// czasy. Wpisz czas do timera! -----------------------------

		Enumeration td = transet.elements();
		while (td.hasMoreElements()) {
			TransCont tc = (TransCont)td.nextElement();
			// Only enabled transitions, those with the timer flag set, have their timers advanced.
			if (tc.getTimerFlag()) {
				tc.timer += needOne;
				tc.setTimer(tc.timer);
			}
			tc.setMyColor(Color.YELLOW);
		}
		// The first cycle fires the due transition. The second lets transitions enabled by that
		// firing, which the table order may already have passed, register their fire times without
		// spending time.
		cycle(false);
		cycle(false);

		// - na koniec --------------------------------------------
		Diagram d = side.getCurrentDiagram();
		if (d != null)
			d.repaint();
	}

	public void stateChanged(ChangeEvent ce) {
		int val = ((JSlider)ce.getSource()).getValue();
		// Values 0..10 map to multipliers 10..1, for example 5 gives 5.5. Values 11..20 map to
		// 0.9..0, and 20 gives 0.
		if (val <= 10)
			multiplier = 10.0d - (val * 0.9d);
		else
			multiplier = 1.0d - ((val - 10) * 0.1d);
	}
}
