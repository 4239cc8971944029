package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;

//obiekt który ma tylko podstawowe informacje dla listy 
class ObjectLightTransition {

	private ObjectTransition fulltransition;
	
	
	
	public ObjectLightTransition(ObjectTransition fulltransition) {
		this.fulltransition = fulltransition;
		
	}



	/**
	 * Drawing is delegated to the wrapped transition, which must not be null.
	 */
	public void paintOnCanvas(Graphics2D d) {
		fulltransition.paintOnCanvas(d);
		
	}

}
