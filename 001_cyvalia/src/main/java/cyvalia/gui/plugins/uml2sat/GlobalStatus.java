package cyvalia.gui.plugins.uml2sat;

/* Status stanu globalnego wzgledem sasiednich krokow */
class GlobalStatus {
	/**
	 * Relation of a global state to neighbouring state steps; BEGINEND spans one step.
	 */
	final static int BEGIN = 0;
	final static int END = 1;
	final static int BEGINEND = 2;
	final static int MIDDLE = 3;
}
