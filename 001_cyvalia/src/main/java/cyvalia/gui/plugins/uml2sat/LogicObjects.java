/*
 * Declares an empty public class with no fields or methods.
 */
package cyvalia.gui.plugins.uml2sat;

public class LogicObjects { 
	
}
