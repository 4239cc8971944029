package cyvalia.gui.plugins.uml2sat;

/**
 * One shared instance for each occurrence multiplicity, created once when the class loads.
 */
class Occurrences {
	/**
	 * Singleton instance that represents the 0..1 occurrence.
	 */
	final static Wystapienie OCCURR_0_1 = new WystLubNie();

	/**
	 * Singleton instance that represents the 0..* occurrence.
	 */
	final static Wystapienie OCCURR_0_INF = new WystWieleLubNie();

	/**
	 * Singleton instance that represents the 1 occurrence.
	 */
	final static Wystapienie OCCURR_1 = new WystRaz();

	/**
	 * Singleton instance that represents the 1..* occurrence.
	 */
	final static Wystapienie OCCURR_1_INF = new WystPrzynajmniejRaz();

}
