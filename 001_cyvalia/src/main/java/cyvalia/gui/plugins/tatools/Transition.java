/*
 * Mutable record for one automaton transition: an id, a name, a condition, a list of reset names,
 * a sync flag, the owning automaton's id and the two long fields a and b. The getters default a
 * null name to "" and a null condition to "true", and printResets flattens the reset list into
 * text.
 */
package cyvalia.gui.plugins.tatools;

import java.util.Vector;

/**
 * Extension to timed automata project
 * 
 */

public class Transition {

	private long id;

	private String name;

	private String condition;

	private Vector<String> resets;

	private long a;

	private long b;

	private boolean sync;
	
	private long automatonId;

	/**
	 * Every numeric field, including a and b, starts at -1. resets starts as null rather than as
	 * an empty list.
	 */
	public Transition() {

		id = -1;
		name = null;
		condition = null;
		resets = null;
		a = -1;
		b = -1;
		sync = false;
		automatonId = -1;
	}

	public long getId() {

		return id;
	}

	public boolean getSync() {

		return sync;
	}

	public String getName() {

		if (name != null)
			return name;

		return "";
	}

	public String getCondition() {

		if (condition != null)
			return condition;

		return "true";
	}

	/**
	 * Returns the stored vector itself, possibly null. setResets likewise keeps the caller's
	 * vector, so changes made on either side are shared.
	 */
	public Vector<String> getResets() {

		return resets;
	}

	public long getA() {

		return a;

	}

	public long getB() {

		return b;
	}
	
	public long getAutomatonId() {
		return automatonId;
	}
	
	public void setAutomatonId(long idA) {
		automatonId = idA;
	}

	public void setId(long value) {
		id = value;
	}

	public void setName(String value) {
		// new String rejects null with NullPointerException, and setCondition does the same.
		name = new String(value);
	}

	public void setCondition(String value) {
		condition = new String(value);
	}

	public void setResets(Vector<String> value) {
		resets = value;
	}

	public void setA(long value) {
		a = value;
	}

	public void setB(long value) {
		b = value;
	}

	public void setSync(boolean value) {

		sync = value;
	}

	public String toString() {

		return new String("TRANSITION: " + id + " " + name + " " + condition
				+ " " + resets + " " + a + " " + b + " " + sync);
	}

	/**
	 * Puts a space after each reset, so [x, y] gives "x y ". A null or empty list gives "".
	 */
	public String printResets() {

		String result = new String();

		if (resets != null) {
			for (int i = 0; i < resets.size(); i++)
				result += resets.get(i) + " ";
		}

		return result;
	}
}
