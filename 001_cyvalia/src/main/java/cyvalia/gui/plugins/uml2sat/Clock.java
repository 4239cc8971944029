package cyvalia.gui.plugins.uml2sat;

/**
 * A clock of a witness object: the state it measures (by id, later also by name) and its value.
 */
public class Clock {

	private String targetStateId;
	private String name;
	private int value;

	public Clock(String targetStateId, int value) {
		this.targetStateId = targetStateId;
		this.value = value;
	}

	public String getTargetStateId() {
		return targetStateId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + ":" + value;
	}
}
