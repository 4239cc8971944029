/*
 * An empty class with no members or behaviour.
 */
package cyvalia.gui.plugins.uml2sat;

class Syntactic {}
