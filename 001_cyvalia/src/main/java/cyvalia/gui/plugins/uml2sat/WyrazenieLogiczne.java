/*
 * Base for conditions that evaluate to a boolean, such as WarunekLogiczny; evaluation may throw.
 */
package cyvalia.gui.plugins.uml2sat;

abstract class WyrazenieLogiczne {
	abstract boolean getValue() throws Exception;
}
