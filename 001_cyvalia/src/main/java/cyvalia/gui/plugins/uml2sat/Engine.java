/*
 * Declares the public class Engine, which has no fields or methods.
 */
package cyvalia.gui.plugins.uml2sat;

public class Engine {
}
