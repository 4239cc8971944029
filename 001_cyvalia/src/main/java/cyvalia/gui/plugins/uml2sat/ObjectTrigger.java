package cyvalia.gui.plugins.uml2sat;

/**
 * A trigger (event) of a transition: its name, id and owner.
 */
class ObjectTrigger {

	private String name;
	private String id;
	private String owner;

	public ObjectTrigger(String name, String id, String owner) {
		this.name = name;
		this.id = id;
		this.owner = owner;
	}

	@Override
	public String toString() {
		return name;
	}
}
