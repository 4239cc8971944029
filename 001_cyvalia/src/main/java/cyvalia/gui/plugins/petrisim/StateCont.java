package cyvalia.gui.plugins.petrisim;

import java.util.Vector;

import cyvalia.types.petri.StateNode;

/**
 * Container for StateNode objects sharing one name.
 */
public class StateCont {
	/**
	 * The name is fixed by the first node added. Nodes added later under another name are dropped.
	 */
	private Vector instances;
	private String myname;

	public StateCont() {
		instances = new Vector();
		myname = null;
	}

	public String getName() {
		return myname;
	}

	/**
	 * Adds a place node; nodes with a different name are ignored.
	 * 
	 * @param t
	 *     The place node.
	 */
	public void addState(StateNode t) {
		if (myname == null)
			myname = t.getName();
		if (!t.getName().equals(myname))
			return;
		instances.add(t);
	}

	public int getCount() {
		return instances.size();
	}

	public StateNode getState(int n) {
		return (StateNode)instances.get(n);
	}

	/**
	 * Token count of the first node.
	 * 
	 * @return Token count, or -1 when empty.
	 */
	public int getTokens() {
		// An empty container reads -1. That counts as neither empty nor occupied in isAllIn and
		// notAnyOut.
		if (instances.size() == 0)
			return -1;

		StateNode t = (StateNode)instances.get(0);
		return t.tokens;
	}

	/**
	 * Sets the token count on all nodes.
	 * 
	 * @param tokens
	 *     New token count.
	 */
	public void setTokens(int tokens) {
		StateNode t;
		// Every node sharing the name is written, so the copies always show the same count.
		for (int i = 0; i < instances.size(); i++) {
			t = (StateNode)instances.get(i);
			t.tokens = tokens;
		}
	}

	/**
	 * @return Is this target place.
	 */
	public boolean isTarget() {
		// Only the first node is checked. On an empty container getState(0) throws.
		return getState(0).isTarget();
	}

}
