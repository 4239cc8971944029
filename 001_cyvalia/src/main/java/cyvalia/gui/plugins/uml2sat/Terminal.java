/*
 * An abstract terminal that reports its length and matches input text at an index.
 */
package cyvalia.gui.plugins.uml2sat;

abstract class Terminal implements TerminalLubNieterminal{
	public abstract int getLength();
	public abstract MatchResult Match(String Tab, int index);
}
