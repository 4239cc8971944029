/*
 * Variable holding a named int, typed "int", its value wrapped in a ResultValue.
 */
package cyvalia.gui.plugins.uml2sat;

class IntVariable extends Variable {
	public IntVariable(String name, int v) {
		this.name = name;
		type = "int";
		value = new ResultValue(v);
	}

}
