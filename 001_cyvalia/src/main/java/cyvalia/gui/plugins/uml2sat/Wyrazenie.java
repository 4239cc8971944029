/*
 * Base for typed expressions: getValue computes a ResultValue, and typ names its kind, compared
 * against int, double or String in conditions.
 */
package cyvalia.gui.plugins.uml2sat;

abstract class Wyrazenie {
	protected String typ;

	abstract ResultValue getValue() throws Exception;

	public String getType() {
		return typ;
	}
}
