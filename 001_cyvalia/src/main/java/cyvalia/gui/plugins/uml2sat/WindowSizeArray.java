/*
 * Serializable holder that lets the saved layouts of all panels be written as one object.
 */
package cyvalia.gui.plugins.uml2sat;

import java.io.Serializable;

class WindowSizeArray implements Serializable {

	
	
	
	public WindowSize[] array;
	
	
}
