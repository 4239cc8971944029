package cyvalia.gui.plugins.uml2sat;

/**
 * Terminal implements this interface and adds getLength and Match.
 */
interface TerminalLubNieterminal{
	/**
	 * Funkcja zwraca nazwê symbolu, terminala. 
	 * np. automat - <startel><startel lub terminal><stopel> Symbol - <wyrazenie><var>!=<terminal>
	 * @return
	 */
	public String getName();
}
