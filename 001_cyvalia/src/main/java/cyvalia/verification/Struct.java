package cyvalia.verification;

/**
 * A component of an agent: its name and its index among the automata of the network. Two
 * components are equal when their names are.
 */
public class Struct {

	public String name;
	public int index;

	public Struct(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public boolean equals(Object o) {
		return o instanceof Struct && ((Struct) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
