package cyvalia.gui.plugins.uml2sat;

/**
 * The value of one object variable at a witness step.
 */
public class SimpleVariable {

	public String name;
	public String value;

	public SimpleVariable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
