package cyvalia.gui.plugins.uml2sat;

/**
 * Status klas. Specialne statusy: INACTIVE, ACTIVE, COMPLETED, TIMEEVENT
 *
 */

class Status
{
	/**
	 * Plain int codes, so values outside 0 to 3 are not rejected.
	 */
	static final int INACTIVE=0;
	static final int ACTIVE=1;
	static final int COMPLETED=2;
	static final int TIMEEVENT=3;
}
