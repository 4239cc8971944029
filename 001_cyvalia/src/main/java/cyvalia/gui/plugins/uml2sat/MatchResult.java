package cyvalia.gui.plugins.uml2sat;

/**
 * Result of matching a terminal: whether it matched, and the index in the input after the match.
 */
class MatchResult {

	private boolean status;
	private int index;

	public MatchResult() {
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean getStatus() {
		return status;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void incIndex() {
		index++;
	}
}
