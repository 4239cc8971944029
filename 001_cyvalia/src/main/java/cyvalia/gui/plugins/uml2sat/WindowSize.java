/*
 * Serializable record of one panel's saved layout: panel size, detached frame size and corner,
 * whether the panel was detached, and the type that identifies it.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Dimension;
import java.io.Serializable;

class WindowSize implements Serializable {

	
	
	
	 public Dimension panelSize;
	 public Dimension frameSize;
	 public Dimension frameCorner;
	 
	 public boolean detached;
	 public String type;
	 
	/**
	 * The frame corner is the second argument and the frame size the third, which differs from the
	 * field order.
	 */
	public WindowSize(Dimension pSize, Dimension FCorner, Dimension fSize, boolean det, String type){
		
		this.panelSize=pSize;
		this.frameSize=fSize;
		this.frameCorner=FCorner;
		this.detached=det;
		this.type=type;
		
	}
	
	
	
	
	
	
	
	
}
