/*
 * An empty public class with no members or behaviour.
 */
package cyvalia.gui.plugins.uml2sat;

public class StateDiagramModule{
}
