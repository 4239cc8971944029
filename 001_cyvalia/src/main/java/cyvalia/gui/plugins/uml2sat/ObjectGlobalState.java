package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A state of one object in one step of the global view: a box placed on the object's time line,
 * holding its active substates side by side (one slot per region, slot = regionNumber-1).
 * The status (GlobalStatus) tells whether the state begins, ends or goes on in the neighbouring
 * state steps; a state that goes on is drawn open towards that step.
 */
abstract class ObjectGlobalState {

	protected ObjectState state;
	/** GlobalStatus */
	public int status;
	/** the state was entered in this step */
	protected boolean starts;
	/** the state is completed in this step */
	protected boolean ends;
	/** the value of the state's clock, -1 when it has none */
	protected int clockValue;
	public int x, y, width, height;
	/** height of the step box the state is drawn in */
	protected int parentHeight;
	public ObjectGlobalState[] states;

	ObjectGlobalState(ObjectState st, int status, boolean starts, boolean ends, int clockValue) {
		this.state = st;
		this.status = status;
		this.starts = starts;
		this.ends = ends;
		this.clockValue = clockValue;
		states = new ObjectGlobalState[st.regions == null ? 0 : st.regions.size()];
	}

	/** The size of the state itself without substates. */
	abstract int ownWidth();

	abstract int ownHeight();

	/** Draws the state itself; the substates are drawn by paint. */
	abstract void paintState(Graphics2D g, Color fill);

	/**
	 * Places the state with its left top corner at (left, top) and computes its size from the
	 * substates, which are laid out left to right below its title.
	 */
	public void calculateBounds(int left, int top, int level) {
		x = left;
		y = top;
		int cx = left + UtilsAndConstants.gHorContentMarg;
		int cy = top + UtilsAndConstants.gTittleHeight + UtilsAndConstants.gVerContentMarg;
		int inner = 0;
		int innerWidth = 0;
		for (ObjectGlobalState s : states) {
			if (s == null)
				continue;
			s.calculateBounds(cx, cy, level + 1);
			cx += s.width + UtilsAndConstants.gHorContentMarg;
			innerWidth = cx - left;
			if (inner < s.height)
				inner = s.height;
		}
		width = Math.max(ownWidth(), innerWidth);
		height = ownHeight();
		if (inner > 0)
			height = Math.max(height, UtilsAndConstants.gTittleHeight + UtilsAndConstants.gVerContentMarg + inner
					+ UtilsAndConstants.gVerContentMarg);
	}

	public void setParentHeight(int h) {
		parentHeight = h;
		for (ObjectGlobalState s : states)
			if (s != null)
				s.setParentHeight(h);
	}

	/**
	 * A state that goes on in the next state step reaches down to the bottom of the step box
	 * (a state that began before is already placed at its top by calculateBounds).
	 */
	public void expandToBottom(int h) {
		if (status == GlobalStatus.BEGIN || status == GlobalStatus.MIDDLE)
			height = h - y;
		for (ObjectGlobalState s : states)
			if (s != null)
				s.expandToBottom(h);
	}

	/** Moves the state and its substates so that its middle is at x = cx. */
	public void centerToX(int cx) {
		moveBy(cx - width / 2 - x, 0);
	}

	private void moveBy(int dx, int dy) {
		x += dx;
		y += dy;
		for (ObjectGlobalState s : states)
			if (s != null)
				s.moveBy(dx, dy);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Draws the state and its substates; completed states in the completed colour. */
	public void paint(Graphics2D g) {
		Color fill = Color.WHITE;
		if (ends)
			fill = UtilsAndConstants.completedGlobalColor;
		else if (states.length > 0)
			fill = UtilsAndConstants.completedGlobalInColor;
		paintState(g, fill);
		for (ObjectGlobalState s : states)
			if (s != null)
				s.paint(g);
	}

	@Override
	public String toString() {
		String text = state.name + "[" + x + "," + y + " " + width + "x" + height + "]";
		for (ObjectGlobalState s : states)
			if (s != null)
				text += "{" + s.toString() + "}";
		return text;
	}
}
